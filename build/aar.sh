#!/usr/bin/env bash
# Build step run by Maven (generate-sources): Maven puts no AAR on a class path, so this unpacks
# each AAR, puts its classes.jar on the class path (test-only AARs on the test class path), and
# links the app's res/ with every AAR's res/ through aapt into R.java and the resource APK that
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
out=$(cd "$1" && pwd)
root=$(cd "$(dirname "$0")/.." && pwd)
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/assets"

res_args=() packages=()
for aar in "$out"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dest="$out/aar/x/$name"
    if [ -f "$out/aar/main/$name.aar" ]; then classes="$out/classes"; else classes="$out/test-classes"; fi
    if [ ! -d "$dest" ]; then
        mkdir -p "$dest"
        (cd "$dest" && jar xf "$aar")
    fi
    if [ ! -f "$classes/.aar-$name" ]; then
        for jar in "$dest"/classes.jar "$dest"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
        done
        rm -rf "$classes/META-INF"
        touch "$classes/.aar-$name"
    fi
    if [ "$classes" = "$out/classes" ] && [ -d "$dest/res" ] && [ -n "$(ls -A "$dest/res")" ]; then
        res_args+=(-S "$dest/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dest/AndroidManifest.xml" | head -n 1)")
    fi
done

packages+=(com.alibaba.sdk.android)  # the IM SDK parts read the resources through their own R
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
    -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    ${extra:+--extra-packages "$extra"}

mkdir -p "$out/classes/com/android/tools"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$out/assets
android_custom_package=com.example.administrator.chelezai
PROPS
