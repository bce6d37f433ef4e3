#!/usr/bin/env bash
# Compiles the app: kotlinc (with the synthetic-views plugin) over the Kotlin and Java sources,
# then javac over the Java ones. Skipped when nothing under src/main, stubs/java, build/ or the
# pom changed since the last successful run.
set -euo pipefail
cd "$(dirname "$0")/.."
cp="$1"
stamp=target/main.stamp
if [ -f $stamp ] && [ -z "$(find src/main stubs/java build pom.xml -newer $stamp -print -quit)" ]; then
  echo "main classes up to date"; exit 0
fi
touch $stamp.new
java -cp 'target/kotlinc/*' org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect \
  -jvm-target 17 -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn -nowarn \
  -Xplugin=target/kotlin-plugins/kotlin-android-extensions-1.7.22.jar \
  -P plugin:org.jetbrains.kotlin.android:package=com.obdetia.yyb \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
  -classpath "$cp" -d target/classes @target/kotlin-main-sources.txt
javac -nowarn -proc:none -encoding UTF-8 --release 17 -classpath "$cp" -d target/classes @target/java-main-sources.txt
mv $stamp.new $stamp
