#!/usr/bin/env bash
# Android steps that Maven has no plugin for: unpack the AARs' classes onto the class paths, make R
# (the app's and each library's) and the resource package with Debian's aapt, and tell Robolectric
# where they are. Run by exec-maven-plugin in generate-sources; needs `aapt` and
# /usr/share/android-framework-res (apt-get install aapt android-framework-res).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar/x" "$T/generated-sources/r" "$T/android"
mkdir -p "$T/classes" "$T/test-classes" "$T/aar/x" "$T/generated-sources/r" "$T/android"

res_args=() pkgs=()
for aar in "$T"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  if [ -e "$T/aar/main/$name.aar" ]; then out="$T/classes"; else out="$T/test-classes"; fi
  x="$T/aar/x/$name"; mkdir -p "$x"
  unzip -qo "$aar" -d "$x"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do
    # unzip exits 11 when the exclusion matches nothing.
    [ -f "$j" ] && { unzip -qo "$j" -d "$out" -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ]; }
  done
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    # Old aapt: <id name="x"/> becomes <item type="id"/>, attributes newer than the framework go.
    find "$x/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g; s# android:lStar="[^"]*"##g; /<attr name="android:lStar"/d' {} +
    res_args+=(-S "$x/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FW" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/android/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dralelix.app
PROPS
