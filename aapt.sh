#!/usr/bin/env bash
# Builds the Android side of the project, as Gradle's Android plugin would:
# the aars' classes go beside the compiled classes, and Debian's aapt compiles
# src/main/res (with the aars' res/ as overlays) into R.java and a resource apk
# that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
out=target
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/aapt"

# unpack an aar and put its classes.jar's classes into the given folder
unpack() {
    rm -rf "${1%.aar}" && unzip -qo "$1" -d "${1%.aar}"
    if [ -f "${1%.aar}/classes.jar" ]; then unzip -qo "${1%.aar}/classes.jar" -d "$2" -x 'META-INF/*'; fi
}

overlays=()
packages=()
for aar in "$out"/aars/*.aar; do
    unpack "$aar" "$out/classes"
    dir=${aar%.aar}
    if [ -d "$dir/res" ]; then
        overlays+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$out"/test-aars/*.aar; do
    unpack "$aar" "$out/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${overlays[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    ${extra:+--extra-packages "$extra"} \
    -J "$out/generated-sources/aapt" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.teltavex.combinations.android
PROPS
