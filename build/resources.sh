#!/usr/bin/env bash
# Build step run by Maven (pom.xml, generate-sources): unpacks each AndroidX aar, puts its classes
# on the class path, runs Debian's aapt over the app's resources and the aars' to make R for the
# app and for each library with resources, and writes the class-path file through which
# Robolectric finds the manifest, the resource package and the assets.
set -euo pipefail
target=$1 rdir=$2 classes=$3
base=$(cd "$(dirname "$0")/.." && pwd)
res=() packages=()
mkdir -p "$classes/com/android/tools" "$rdir"
for aar in "$target"/aars/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$classes" && jar xf "$dir/classes.jar")
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$rdir" -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.zalbenor.picture3dmaker
PROPERTIES
