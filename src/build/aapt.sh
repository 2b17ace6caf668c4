#!/bin/bash
# Build step (called by pom.xml): puts the AARs' classes on the class path, merges their resources with
# src/main/res and runs Debian's aapt for R.java (app and libraries) and the resource APK Robolectric loads.
set -e
target=$1; base=$2
aars=$target/aars; r=$target/generated-sources/r
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p $target/classes $target/test-classes/com/android/tools $r
res=(-S $base/src/main/res); pkgs=()
for a in $aars/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a classes.jar 'res/*' AndroidManifest.xml -d $d 2>/dev/null || true
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $target/classes -x 'META-INF/*'
  [ -f $d/AndroidManifest.xml ] || continue
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  if [ -d $d/res ]; then
    res+=(-S $d/res)
  fi
done
# Debian's aapt and framework-res (API 29): no android:lStar, no <id> tag, no attr twice in one styleable
python3 - $aars <<'PY'
import glob, re, sys
for f in glob.glob(sys.argv[1] + '/*/res/**/*.xml', recursive=True):
    s = t = open(f, encoding='utf-8').read()
    s = re.sub(r'\s*<(attr|item) name="android:lStar"[^>]*?(/>|>[^<]*</item>)', '', s)
    s = re.sub(r'\s*android:lStar="[^"]*"', '', s)
    s = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', s)
    s = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', s)
    def dedupe(m):
        seen = set()
        def one(a):
            if a.group(1) in seen: return ''
            seen.add(a.group(1)); return a.group(0)
        return re.sub(r'\s*<attr name="([^"]*)"\s*/>', one, m.group(0))
    s = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, s, flags=re.S)
    if s != t: open(f, 'w', encoding='utf-8').write(s)
PY
aapt package -f -m --auto-add-overlay -J $r -M $base/src/main/AndroidManifest.xml "${res[@]}" -I $fw \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") -F $target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.mag.metalauncher\n' \
  $target/resources.ap_ $base/src/main/AndroidManifest.xml > $target/test-classes/com/android/tools/test_config.properties
