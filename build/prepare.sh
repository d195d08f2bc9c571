#!/usr/bin/env bash
# Runs in generate-sources: unpacks the AARs onto the class path, makes R and the resource table
# with Debian's aapt, writes Robolectric's test_config.properties, and copies the sources that are
# in the build (src/main/java less build/excluded-sources.txt) to target/filtered-src.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t="$root/target"
pkg=com.lge.tonentalkplus.tonentalkfree

# Sources in the build: everything under src/main/java but the paths the list names.
rm -rf "$t/filtered-src"
cp -r "$root/src/main/java" "$t/filtered-src"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$root/build/excluded-sources.txt" | while read -r p; do
  [ -n "$p" ] && rm -rf "$t/filtered-src/$p"
done

# AARs: classes onto the class path, resources and assets gathered for aapt.
rm -rf "$t/aar-x" "$t/assets"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/assets" "$t/android"
res_args=(-S "$root/src/main/res")
extra=()
for kind in main test; do
  dest="$t/classes"; [ "$kind" = test ] && dest="$t/test-classes"
  for aar in "$t/aar/$kind"/*.aar; do
    name=$(basename "$aar" .aar)
    x="$t/aar-x/$name"
    mkdir -p "$x"
    unzip -q -o "$aar" -d "$x"
    for j in "$x/classes.jar" "$x"/libs/*.jar; do
      [ -f "$j" ] && { unzip -qq -o "$j" -d "$dest"; }
    done
    [ "$kind" = test ] && continue
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      # aapt2-only spellings rewritten to aapt v1's (same resources)
      find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      find "$x/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
        's{(<declare-styleable\b.*?</declare-styleable>)}{my $b=$1; $b=~s{<attr\b[^>]*name="android:[^"]*"[^>]*>}{my $a=$&; $a=~s/\s+format="[^"]*"//; $a}ge; $b}gse' {} +
      find "$x/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      res_args+=(-S "$x/res")
    fi
    [ -d "$x/assets" ] && cp -r "$x/assets/." "$t/assets/"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$pkg" ] && extra+=("$p")
  done
done
[ -d "$root/src/main/assets" ] && cp -r "$root/src/main/assets/." "$t/assets/"

rm -rf "$t/generated-sources/r"
mkdir -p "$t/generated-sources/r"
extras=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$t/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$extras" -F "$t/android/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/android/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
