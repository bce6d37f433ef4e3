#!/usr/bin/env bash
# Compiles the Kotlin tests (src/test/java/**/*.kt) with the same compiler and plugin as the app.
set -euo pipefail
cd "$(dirname "$0")/.."
cp="$1"
srcs=$(find src/test/java -name '*.kt' -o -name '*.java' 2>/dev/null | sort)
grep -q '\.kt$' <<<"$srcs" || exit 0
stamp=target/test.stamp
if [ -f $stamp ] && [ ! target/main.stamp -nt $stamp ] && [ -z "$(find src/test -newer $stamp -print -quit)" ]; then
  exit 0
fi
touch $stamp.new
mkdir -p target/test-classes
java -cp 'target/kotlinc/*' org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect \
  -jvm-target 17 -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn -nowarn \
  -Xplugin=target/kotlin-plugins/kotlin-android-extensions-1.7.22.jar \
  -P plugin:org.jetbrains.kotlin.android:package=com.obdetia.yyb \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
  -classpath "$cp:$PWD/target/classes" -d target/test-classes $srcs
mv $stamp.new $stamp
