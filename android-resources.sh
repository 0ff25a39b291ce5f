#!/usr/bin/env bash
# Run by Maven in generate-sources, after it copied the AARs to target/aars (main) and target/test-aars
# (tests only). Maven puts no AAR on a class path, so each one is unzipped here: its classes go where
# javac and the tests see them, and Debian's aapt links its resources with the app's, writes R for the
# app and for each AAR package, and packs the resources that Robolectric reads through test_config.
set -euo pipefail
t=target
res=(-S src/main/res)
packages=()
for aar in $t/aars/*.aar $t/test-aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    case $aar in
        $t/aars/*) classes=$t/classes
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")") ;;
        *) classes=$t/test-classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F $t/resources.apk -J $t/generated-sources/r
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=com.pritetor.auravoicerecorderpro
EOF
