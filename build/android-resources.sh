#!/usr/bin/env bash
# Build step run by Maven (antrun): unpacks the AARs of the class path (their classes.jar and
# libs/*.jar into target/classes, test-scope ones into target/test-classes), then compiles the
# app's resources together with the libraries' by Debian's aapt into target/android/resources.apk
# and R classes for the app and each library package, and tells Robolectric where they are.
# Arguments: the main AARs, the test AARs (each a path list).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/aars" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/android"
res=()
packages=()

unpack() { # aar, classes folder; prints the unpacked folder
    local dir="$out/aars/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    echo "$dir"
}

IFS=: read -ra main_aars <<< "${1:-}"
for aar in "${main_aars[@]}"; do
    [ -n "$aar" ] || continue
    dir=$(unpack "$aar" "$out/classes")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
IFS=: read -ra test_aars <<< "${2:-}"
for aar in "${test_aars[@]}"; do
    [ -n "$aar" ] && unpack "$aar" "$out/test-classes" > /dev/null
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/android/resources.apk"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/android/resources.apk
android_custom_package=com.stream.hdmovies.onlinefree
PROPS
