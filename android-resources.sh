#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs' classes onto the class paths and
# makes every R.java and the resources APK with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
target=target
framework=/usr/share/android-framework-res/framework-res.apk

unpack_classes() { # $1: folder of AARs, $2: class folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aars/unpacked/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] || continue
            unzip -q -o "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
        done
    done
}
unpack_classes "$target/aars/main" "$target/classes"
unpack_classes "$target/aars/test" "$target/test-classes"

res_args=()
for aar in "$target"/aars/main/*.aar; do
    dir="$target/aars/unpacked/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages android.support.v7.appcompat:android.support.v7.cardview:android.support.coordinatorlayout:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.mediacompat:android.support.transition \
    -F "$target/resources.ap_"
