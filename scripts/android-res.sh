#!/bin/bash
# Run by Maven (generate-sources). Maven puts no AAR on a class path, so the AARs it copied to
# target/aar/main and target/aar/test are unpacked here: their classes go beside the app's
# (target/classes) or the tests' (target/test-classes). Then Debian's aapt links the app's
# resources with the libraries' into R (final ids) and target/resources.ap_, which Robolectric
# loads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
PKG=alrotec.instafunny.face.editor
rm -rf $T/aar/x-main $T/aar/x-test $T/generated-sources/r
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for kind in main test; do
    out=$T/classes
    [ $kind = test ] && out=$T/test-classes
    for aar in $T/aar/$kind/*.aar; do
        dir=$T/aar/x-$kind/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$out"; fi
        done
    done
done

# With several -S the leftmost wins: the app, then each library before its own dependencies.
res=(-S src/main/res)
packages=()
declare -A seen
for name in material appcompat-1 appcompat-resources recyclerview viewpager2 coordinatorlayout \
        transition cardview glide fragment activity vectordrawable-animated vectordrawable \
        drawerlayout viewpager customview loader core-1 ''; do
    for dir in $T/aar/x-main/$name*; do
        [ -d "$dir" ] && [ -z "${seen[$dir]:-}" ] || continue
        seen[$dir]=1
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$PKG
PROPS
