#!/usr/bin/env bash
# The part of the Android build tools that Maven lacks: puts the classes.jar of each AAR (copied by
# maven-dependency-plugin into target/aars) on the class path, and runs Debian's aapt on the app's and the
# libraries' resources to make com.callavex.guitar.R, each library's R (same ids) and the resource APK that
# Robolectric loads (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD t=$PWD/target
mkdir -p "$t/classes" "$t/aar-test-classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() pkgs=()
for a in "$t"/aars/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] || unzip -qo "$a" classes.jar 'res/*' AndroidManifest.xml -d "$d" || true
  case $d in *monitor*|*espresso*) out=$t/aar-test-classes;; *) out=$t/classes;; esac
  if [ -f "$d/classes.jar" ] && [ ! -e "$d/.unpacked" ]; then
    unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' && touch "$d/.unpacked"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.callavex.guitar
PROPS
