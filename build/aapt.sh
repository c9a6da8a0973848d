#!/usr/bin/env bash
# Runs in generate-sources. Unpacks the AARs that maven-dependency-plugin copied to target/aars: their
# classes go straight into target/classes, their res/ (filtered for Debian's aapt v1, which knows API 29)
# to target/aar-res. Then aapt makes com.lanvenia.j7.R, the libraries' R classes and the resource apk,
# and Robolectric is pointed at that apk.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar-x" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/aar-res" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$T"/aars/*.aar; do
    n=$(basename "$aar" .aar)
    x=$T/aar-x/$n
    mkdir -p "$x"
    unzip -qo "$aar" -d "$x"
    for jar in "$x/classes.jar" "$x"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
    done
    [ -d "$x/res" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # aapt v1 knows API 29: folders for later versions go.
    for d in "$x"/res/*-v*; do
        v=${d##*-v}
        [[ $v =~ ^[0-9]+$ ]] && [ "$v" -gt 29 ] && rm -rf "$d"
    done
    find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
    mv "$x/res" "$T/aar-res/$n"
    res+=(-S "$T/aar-res/$n")
    if [ -s "$x/R.txt" ] && [ "$pkg" != androidx.lifecycle.viewmodel.savedstate ]; then
        pkgs+=("$pkg")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets -J "$T/generated-sources/r" \
    --custom-package com.lanvenia.j7 --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lanvenia.j7
EOF
