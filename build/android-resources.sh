#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links the app's resources with theirs:
# Debian's aapt makes R for the SDK and for each AAR package, and the resource package
# that Robolectric loads. Run by the pom at generate-sources, from the project root.
set -euo pipefail
target=target
aars=$target/aars
mkdir -p $target/classes $target/aar-res
packages=()
res_dirs=()
for aar in $aars/*.aar; do
    dir=${aar%.aar}
    name=$(basename "$dir")
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/MANIFEST.MF' -d $target/classes
        if [ -d "$dir/res" ] && [ "$name" != "${name#constraintlayout-}" ]; then
            # its styleables define platform attributes twice, which this aapt refuses
            rm -rf "$dir/res"
        fi
        if [ -d "$dir/res" ]; then
            # this aapt (Android 10) knows neither <id> tags nor API 31's android:lStar
            cp -r "$dir/res" $target/aar-res/"$name"
            find $target/aar-res/"$name" -path '*values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
        fi
    fi
    [ -d $target/aar-res/"$name" ] && res_dirs+=(-S $target/aar-res/"$name")
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" 2>/dev/null | cut -d'"' -f2 || true)
    [ -n "$package" ] && packages+=("$package")
done
extra=$(IFS=:; echo "${packages[*]}")
# the manifest as an app that embeds the SDK merges it: ${applicationId} becomes the app's package
app_package=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
sed "s/\${applicationId}/$app_package/g" src/main/AndroidManifest.xml > $target/AndroidManifest.xml
aapt package -f -m -J $target/sdk-src -M $target/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    --auto-add-overlay --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F $target/resources.ap_
