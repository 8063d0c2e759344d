#!/bin/bash
# Unpacks the AAR dependencies, puts their classes on the class path and links all resources with aapt.
set -e
t=target; rm -rf $t/aars $t/r; mkdir -p $t/aars $t/r $t/classes
S=""; P=""
for f in $t/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$t/aars/$n; mkdir -p "$d"; (cd "$d" && unzip -qo "../../../$f")
  (cd $t/classes && unzip -qo "../aars/$n/classes.jar" -x 'META-INF/*')
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd $t/classes && unzip -qo "../../$j" -x 'META-INF/*'); done
  [ -d "$d/res" ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -J $t/r -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ --extra-packages "${P#:}"
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.selbebex.automobile.portal
EOP
