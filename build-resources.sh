#!/bin/bash
# Run by Maven in generate-sources. Unpacks the AARs that Maven copied to target/aar/main and
# target/aar/test, extracts their classes into target/classes (test-only ones into
# target/test-classes), then makes R for the app and each AAR, and the resource package
# target/app.ap_ that Robolectric reads, with Debian's aapt.
set -e
B=$(cd "$(dirname "$0")" && pwd)
T=$B/target
rm -rf "$T/aar/x"
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"
res=(-S "$B/src/main/res")
pkgs=()
for aar in "$T"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    d=$T/aar/x/$name
    mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    out=$T/test-classes
    [ -f "$T/aar/main/$name.aar" ] && out=$T/classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$out" && jar xf "$j")
    done
    [ "$out" = "$T/classes" ] || continue
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    if [ -d "$d/res" ]; then
        find "$d/res" -name 'values*.xml' -exec \
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$B/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/aapt" --extra-packages "$extra" -F "$T/app.ap_"
