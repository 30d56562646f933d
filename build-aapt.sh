#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that copy-dependencies gathered, puts their classes
# in one folder for javac and the tests, and has Debian's aapt make R for the app and each library.
set -e
cd "$(dirname "$0")"
out=target
rm -rf $out/aar-classes $out/generated-sources/r
mkdir -p $out/aar-classes $out/generated-sources/r $out/aapt-config/com/android/tools
res=()
packages=()
for aar in $out/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "../$(basename "$aar")")
  if [ -f "$dir/classes.jar" ]; then
    (cd $out/aar-classes && jar xf "../aar/$(basename "$dir")/classes.jar")
  fi
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf $out/aar-classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $out/resources.ap_
cat > $out/aapt-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.by.yuquan.app
PROPS
