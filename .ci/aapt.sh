#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, res to aapt) and the apklib ones
# (src compiled with the app through the pom, res to aapt) and makes R and
# target/resources.ap_ from src/main/res with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar-x
res=(-S src/main/res)
pkgs=()
shopt -s nullglob
for aar in $T/aar/*.aar $T/aar/*.apklib; do
  d=$T/aar-x/$(basename "${aar%.*}")
  if [ ! -f "$d.done" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d $T/classes; fi
    touch "$d.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# viewpagerindicator's IcsLinearLayout declares a private hasDividerBeforeChildAt, which
# clashes with the protected (hidden) method of that name in android-all's LinearLayout: renamed so
# that it stays the library's own method, as it is against the public SDK.
vpi=$T/aar-x/com.viewpagerindicator.library/src/com/viewpagerindicator/IcsLinearLayout.java
if [ -f "$vpi" ]; then sed -i 's/\bhasDividerBeforeChildAt\b/vpiHasDividerBeforeChildAt/g' "$vpi"; fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
# The first commit keeps its own com.sellenex.lfgj.Manifest.
rm -f $T/generated-sources/r/com/sellenex/lfgj/Manifest.java
