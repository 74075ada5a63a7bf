#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes and
# makes R for the app and every library package with Debian's aapt, plus the resource APK that
# Robolectric loads. Argument: the build directory (target).
set -euo pipefail
target=$1
base=$(dirname "$target")
out=$target/aar
mkdir -p "$out" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$out/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
        done
        # Debian's aapt (v1) rejects <id name="x"/> in values files.
        find "$dir/res" -path '*values*' -name '*.xml' -exec \
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.belbeno.galaxychargingcurrent.free
EOF
