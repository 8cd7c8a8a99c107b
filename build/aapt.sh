#!/bin/bash
# AAR classes -> target/(test-)classes; AAR res fixed for aapt1 (API 29); R.java + resources.ap_ for Robolectric.
set -euo pipefail
T=target; W=$T/aar; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $W/res $W/x $T/generated-sources/r; mkdir -p $W/res $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
unpack() {
  unzip -qo "$1" classes.jar 'libs/*.jar' -d $W/x 2>/dev/null || true
  for j in $W/x/classes.jar $W/x/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  rm -rf $W/x "$2"/META-INF/MANIFEST.MF; find "$2" -name module-info.class -delete
}
S=(); PKGS=()
for a in $W/main/*.aar; do
  n=$(basename "$a" .aar); unpack "$a" $T/classes
  [ -n "$(unzip -p "$a" R.txt 2>/dev/null)" ] && PKGS+=("$(unzip -p "$a" AndroidManifest.xml | sed -n 's/.*package="\([^"]*\)".*/\1/p' | head -1)")
  unzip -qo "$a" 'res/*' -d $W/res/$n 2>/dev/null && S+=(-S $W/res/$n/res)
done
for a in $W/test/*.aar; do [ -f $W/main/$(basename "$a") ] || unpack "$a" $T/test-classes; done
aapt dump resources $FW | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > $W/fw-attrs
M=$(grep -rhoE '(name="|\s)android:[A-Za-z0-9_]+("|=)' $W/res | sed -E 's/.*android:([A-Za-z0-9_]+).*/\1/' | sort -u | comm -23 - $W/fw-attrs | paste -sd'|')
find $W/res -name '*.xml' -print0 | xargs -0 perl -0pi -e 's/<id name=("[^"]*")\s*\/>/<item type="id" name=$1\/>/g; s/<attr format="[^"]*" (name="android:)/<attr $1/g;
  if ("'"$M"'") { s/<attr name="android:('"$M"')"\s*\/>/<attr name="android_$1" format="float"\/>/g;
  s/<item name="android:('"$M"')".*?<\/item>\s*//gs; s/\s+android:('"$M"')="[^"]*"//g }'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -I $FW \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.example.unitv\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
