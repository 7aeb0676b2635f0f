#!/usr/bin/env bash
# Runs in generate-sources: puts every AAR's classes.jar into target/classes and makes R.java and the
# resources package (.ap_) that Robolectric reads, with Debian's aapt.
set -euo pipefail
t=target; aar=$t/aar; gen=$t/generated-sources/r
mkdir -p $t/classes $gen $t/test-classes/com/android/tools
res=(-S src/main/res); pkgs=()
for f in $aar/*.aar; do
  d=${f%.aar}; [ -d $d ] || unzip -qo $f -d $d
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*' >/dev/null)
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    res+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
# Robolectric's own AARs (androidx.test) go on the test class path only.
for f in $t/aar-test/*.aar; do
  unzip -p $f classes.jar > $t/test.jar && (cd $t/test-classes && unzip -qo ../test.jar -x 'META-INF/*' >/dev/null)
done
rm -f $t/test.jar
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" --extra-packages "$extra" -J $gen -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.easy.pony
EOT
