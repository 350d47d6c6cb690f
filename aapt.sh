#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied every AAR to target/aar.
# Needs: apt-get install -y aapt android-framework-res unzip
#  1. unpacks each AAR; its classes.jar (+ libs/*.jar) go into target/classes, so javac and the tests see them;
#  2. one aapt run over the app's and every AAR's res/ (and assets/): R.java for the app and for every library
#     package (library classes use their own R, which the AAR does not contain), and target/app.ap_ for Robolectric;
#  3. writes com/android/tools/test_config.properties, which tells Robolectric where app.ap_ and the manifest are.
set -euo pipefail
cd "$(dirname "$0")"
PKG=${1:?usage: aapt.sh <application package> [build directory, default target]}
T=${2:-$PWD/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f $FRAMEWORK ] ||
  { echo "aapt.sh: first run: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

res=(-S src/main/res -S "$T/ids") assets=() pkgs=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

# aapt v1 rejects @id/x while x is only declared (@+id/x) further down the file: declare every referenced id up front
mkdir -p "$T/ids/values"
{ echo '<resources>'; { grep -rhoE '@id/[A-Za-z0-9_]+' src/main/res || true; } | sort -u | sed -E 's#@id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > "$T/ids/values/ids.xml"

# aapt needs package= in the manifest (AGP 8 projects keep it in build.gradle's namespace instead)
M=$T/AndroidManifest.xml
if grep -q 'package=' src/main/AndroidManifest.xml; then cp src/main/AndroidManifest.xml "$M"
else sed "0,/<manifest /s//<manifest package=\"$PKG\" /" src/main/AndroidManifest.xml > "$M"; fi

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$M" "${res[@]}" "${assets[@]}" -I $FRAMEWORK \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/r" -F "$T/app.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$M
android_resource_apk=$T/app.ap_
android_custom_package=$PKG
PROPS
