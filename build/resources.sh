#!/usr/bin/env bash
# Unpacks the AARs onto the class path and runs Debian's aapt over the app's and the AARs' resources:
# R sources, the resources file and the test_config.properties that Robolectric reads.
set -euo pipefail
framework=$1
t=target
rm -rf $t/aarx $t/assets $t/generated-sources/r
mkdir -p $t/aarx $t/assets $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res); pkgs=()
[ -d src/main/assets ] && cp -r src/main/assets/. $t/assets/
for aar in $t/aar/*.aar; do
  d=$t/aarx/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes -x 'META-INF/*' 2>/dev/null || true; done
  [ -d "$d/assets" ] && cp -r "$d/assets/." $t/assets/
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # what Debian's aapt (API 29) can't read in these AARs' res, written the way it can
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name=("[^"]*")\s*/>#<item type="id" name=\1/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
  -A $t/assets --extra-packages "$extra" --custom-package com.android.swingtraderindia \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/$t/assets
android_custom_package=com.android.swingtraderindia
P

# the replacement server's TLS key pair, for every host in stubs/hosts, and a trust store holding its certificate
if [ ! -f $t/server/keystore.jks ]; then
  mkdir -p $t/server
  san=$(awk '!/^#/ && NF > 1 {print "dns:" $2}' stubs/hosts | paste -sd, -)
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example \
    -ext "SAN=$san" -keystore $t/server/keystore.jks -storepass changeit -keypass changeit
  keytool -exportcert -alias server -keystore $t/server/keystore.jks -storepass changeit -file $t/server/server.cer
  keytool -importcert -noprompt -alias server -file $t/server/server.cer -keystore $t/server/truststore.jks \
    -storepass changeit
fi
