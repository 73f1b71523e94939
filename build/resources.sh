#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each AAR copied to target/aars, puts its classes on the class path (target/classes),
# links the app's and the AARs' resources with Debian's aapt into R classes and target/resources.ap_,
# and writes Robolectric's test_config.properties.
set -euo pipefail
T=target
mkdir -p $T/classes $T/generated-sources/r $T/assets $T/test-classes/com/android/tools
args=() pkgs=()
for a in $T/aars/*.aar; do
    d=${a%.aar}/
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
    case "$d" in */support-*) continue ;; esac # android.support classes only; their res clash with androidx
    [ -f "$d"AndroidManifest.xml ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
    if [ -d "$d"res ]; then
        # aapt v1 rejects <id name="x"/> in values
        find "$d"res -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        args+=(-S "$d"res)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=apps.tantawan.metallica
PROPS
