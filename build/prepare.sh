#!/usr/bin/env bash
# Android steps Maven has no plugin for here: unpacks the AARs onto the class path,
# builds R (com.obdetia.yyb, com.gtjhbx.yiyibao, com.velsalor.beapp and each library's)
# and the resource APK with Debian's aapt, writes Robolectric's test_config.properties,
# and lists the sources for kotlinc and javac, leaving out the pom's build.excludes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
excludes="${1:-}"
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-res

if [ ! -f $T/aars.stamp ] || [ pom.xml -nt $T/aars.stamp ]; then
  rm -rf $T/aar-res; mkdir -p $T/aar-res
  for aar in $T/aars/*.aar; do
    d=$T/aar-res/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*' 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'
    done
  done
  touch $T/aars.stamp
fi

res_args=(-S src/main/res)
pkgs="com.gtjhbx.yiyibao:com.velsalor.beapp"
for d in $T/aar-res/*/; do
  if [ -d "$d/res" ]; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$pkgs" -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.obdetia.yyb
PROPS

excluded() {
  local f=$1 p
  for p in $excludes; do [[ "$f" == $p ]] && return 0; done
  return 1
}
: > $T/kotlin-main-sources.txt; : > $T/java-main-sources.txt
while IFS= read -r f; do
  rel=${f#src/main/java/}; rel=${rel#stubs/java/}
  excluded "$rel" && continue
  echo "$f" >> $T/kotlin-main-sources.txt
  case "$f" in *.java) echo "$f" >> $T/java-main-sources.txt;; esac
done < <(find src/main/java stubs/java $T/generated-sources/r -name '*.kt' -o -name '*.java' 2>/dev/null | sort)
