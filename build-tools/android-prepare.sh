#!/usr/bin/env bash
# Maven's generate-sources step for the Android parts (see README): unpacks the AARs that
# maven-dependency-plugin copied to target/aars, packages the app's and the libraries' resources
# with aapt (writing an R class for every library package), and writes the class path of the AAR
# jars and Robolectric's test_config.properties.
set -euo pipefail
base="$1"
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/generated-sources/aapt"
mkdir -p "$target/aar" "$target/generated-sources/aapt" "$target/test-classes/com/android/tools"
jars=()
resdirs=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'R.txt' 'AndroidManifest.xml' 'res/*' -d "$dir" 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && jars+=("$dir/classes.jar")
  for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && jars+=("$lib"); done
  if [ -d "$dir/res" ]; then
    # aapt 1 links against API 29: res/*-v3x folders use newer attributes (Glance's layout-v3x
    # folders, which its R needs, are fine); it also rejects <id name=".."/> and android:lStar.
    find "$dir/res" -maxdepth 1 -type d -name '*-v3[0-9]*' ! -name 'layout-v3*' -exec rm -rf {} +
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e '/<item name="android:lStar"/d' -e '/<attr name="android:lStar"\/>/d' -e 's#[[:space:]]android:lStar="[^"]*"##g' {} +
    resdirs+=(-S "$dir/res")
  fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${resdirs[@]}" -F "$target/resources.ap_" \
  -J "$target/generated-sources/aapt" --extra-packages "$extra" \
  --custom-package de.telvitec.fossyprotokoll.aapt
# The app keeps its own R.java with fixed ids; aapt's copy for the app package is not compiled.
rm -rf "$target/generated-sources/aapt/de/telvitec/fossyprotokoll/aapt"
printf '%s\n' "${jars[@]}" | paste -sd, - > "$target/aar-classpath.txt"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=de.telvitec.fossyprotokoll
PROPS
