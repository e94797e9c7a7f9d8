#!/bin/bash
# Unpacks the AAR dependencies (their classes go to target/classes) and compiles the app's
# resources with theirs into one resource APK and the R classes.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes
res=(-S src/main/res)
pkgs=(com.taltevan.runcore com.kf5.sdk)
for a in $T/aar/*.aar; do
  d=${a%.aar}
  rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f "$j" ] && { unzip -qqo "$j" -x 'META-INF/*' -d $T/classes >/dev/null 2>&1 || true; }
  done
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    res+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages $extra} -J $T/generated-sources/r -F $T/resources.ap_
