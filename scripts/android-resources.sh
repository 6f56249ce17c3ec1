#!/usr/bin/env bash
# Run by Maven at generate-sources. Unpacks the AARs that maven-dependency-plugin copied
# (target/aars/main onto target/classes, the test-only ones onto target/test-classes), makes R for
# the app and each library package with Debian's aapt, and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
work=target/android
rm -rf "$work" target/generated-sources/r
mkdir -p "$work/aar" target/classes target/test-classes/com/android/tools target/generated-sources/r

resdirs=()
packages=()

# $1: the AAR, $2: the classes folder its jars go to
unpack() {
    local dir="$work/aar/$(basename "$1" .aar)" jar package
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 can't read <id name="x"/>, nor a format on an android: attr in a declare-styleable.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
            -e 's/<attr format="[^"]*" \(name="android:[^"]*"\)/<attr \1/g' {} +
        resdirs+=(-S "$dir/res")
        packages+=("$package")
    elif [ -s "$dir/R.txt" ]; then
        packages+=("$package")
    fi
}

for aar in target/aars/main/*.aar; do
    unpack "$aar" target/classes
done
for aar in target/aars/test/*.aar; do
    [ -f "target/aars/main/$(basename "$aar")" ] || unpack "$aar" target/test-classes
done

# Every id that the AARs name, declared up front: aapt 1 fails on a forward @id/x reference.
mkdir -p "$work/ids/values"
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$work"/aar/*/res 2>/dev/null | sed 's/.*\///' | sort -u |
        sed 's/.*/    <item type="id" name="&"\/>/'
    echo '</resources>'
} > "$work/ids/values/ids.xml"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${resdirs[@]}" -S "$work/ids" \
    -A src/main/assets \
    --extra-packages "$extra" \
    -J target/generated-sources/r \
    -F "$work/resources.ap_"

cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$work/resources.ap_
android_custom_package=com.telmeria.android.tabtouch
EOF
