#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes into target/classes, their res/ beside the app's)
# and makes R.java and target/resources.ap_ with Debian's aapt. Run by Maven in generate-sources.
set -euo pipefail
out=target; rm -rf $out/generated-sources/r; mkdir -p $out/classes $out/generated-sources/r
res=(-S src/main/res); pkgs=()
for f in $out/aar/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r \
  ${extra:+--extra-packages "$extra"} -F $out/resources.ap_
# the project keeps its own Manifest.java
rm -f $out/generated-sources/r/com/calnodor/android/Manifest.java
