#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes into
# target/classes (tests get the test-scope ones), and runs Debian's aapt to write R for the app and
# each AAR, the resource package (target/resources.ap_) and Robolectric's test_config.properties.
set -euo pipefail
T=$(realpath -m --relative-to="$PWD" "${1:-target}")
mkdir -p $T/exploded $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
ress=() pkgs=()
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar); d=$T/exploded/$n
  if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$a" -d "$d"; fi
  out=$T/classes; case "$n" in monitor-*) out=$T/test-classes;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    ress+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${ress[@]}" \
  ${extra:+--extra-packages "$extra"} -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.draratro.promobile.ctbm.main
P
