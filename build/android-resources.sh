#!/usr/bin/env bash
# Unpacks the AARs that the build copied into target/aars, puts their classes on the class paths
# (Robolectric's test-only AARs on the test one) and runs Debian's aapt: R.java for the app and the
# libraries that read their own R, and the resource APK that Robolectric loads.
set -euo pipefail
base=$1
target=$2
res_dirs=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    case "$name" in
        androidx.test.*) classes=$target/test-classes ;;
        *) classes=$target/classes ;;
    esac
    mkdir -p "$classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -qo "$jar" -d "$classes"
        fi
    done
    if [ -d "$dir/res" ]; then
        res_dirs+=(-S "$dir/res")
    fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_dirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:com.unnamed.b.atv
