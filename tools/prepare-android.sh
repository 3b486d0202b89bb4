#!/usr/bin/env bash
# Unpacks the Android libraries that Maven copied to target/aar and makes R and the resource table.
# The classes of each AAR go to target/classes (androidx.test's monitor, brought by Robolectric, to
# target/test-classes); ViewPagerIndicator's apklib gives sources and res; aapt links the app's res
# with every library's and writes R for the app and for each library package.
set -euo pipefail
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/generated-sources/viewpagerindicator"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=()
packages=()
for aar in "$T"/aar/*.aar; do
    dir="$T/aar-x/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    classes="$T/classes"
    case "$aar" in *androidx.test.*) classes="$T/test-classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # unzip answers 11 when a jar has no META-INF to leave out.
        [ ! -f "$jar" ] || unzip -qo "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]
    done
    [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

apklib="$T/aar-x/viewpagerindicator"
unzip -qo "$T/aar/com.viewpagerindicator.library.apklib" -d "$apklib"
mkdir -p "$T/generated-sources/viewpagerindicator"
cp -r "$apklib/src/." "$T/generated-sources/viewpagerindicator/"
# These three do not compile against API 35.
rm -f "$T"/generated-sources/viewpagerindicator/com/viewpagerindicator/{IcsLinearLayout,TabPageIndicator,IconPageIndicator}.java
res+=(-S "$apklib/res")
packages+=(com.viewpagerindicator)

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
echo "android_resource_apk=$PWD/$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
