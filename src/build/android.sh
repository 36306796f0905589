#!/bin/bash
# Generates R.java (app + com.fenradex.vouch365 + every library package with resources),
# the linked resource APK, and Robolectric's com/android/tools/test_config.properties.
# Usage: android.sh <project.build.directory>
set -euo pipefail
T=$(cd "$1" && pwd)
B=$(cd "$(dirname "$0")/../.." && pwd)
AAR=$T/aar
GEN=$T/generated-sources/r
CFG=$T/generated-test-resources/robolectric/com/android/tools
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$B/src/main/AndroidManifest.xml
APP_PKG=com.fenradex.vouch365.nabiqasim
rm -rf "$GEN" "$AAR"; mkdir -p "$GEN" "$CFG" "$AAR" "$T/classes"
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
# 1. unpack each AAR, then its classes.jar and libs/*.jar into target/classes (compile + test class path)
for f in "$T"/aar-files/*.aar; do
  d=$AAR/$(basename "$f" .aar); mkdir -p "$d"; x "$f" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$T/classes"; done
done
# apklibs (ViewPagerIndicator 2.4.1): res like an AAR; sources rewritten from support-v4 to AndroidX
for f in "$T"/aar-files/*.apklib; do
  [ -f "$f" ] || continue
  d=$AAR/$(basename "$f" .apklib); mkdir -p "$d"; x "$f" "$d"; rm -rf "$d/libs"; echo apklib > "$d/R.txt"
  # only what the app uses (IcsLinearLayout clashes with API 35's LinearLayout.hasDividerBeforeChildAt)
  (cd "$d/src" && find . -name 'CirclePageIndicator.java' -o -name 'PageIndicator.java') | while read -r j; do
    mkdir -p "$GEN/$(dirname "$j")"
    sed -e 's/android\.support\.v4\.view\.ViewPager/androidx.viewpager.widget.ViewPager/g' \
        -e 's/android\.support\.v4\.view\.PagerAdapter/androidx.viewpager.widget.PagerAdapter/g' \
        -e 's/android\.support\.v4\.view\./androidx.core.view./g' "$d/src/$j" > "$GEN/$j"
  done
done
# 2. make AGP-written AAR values readable by aapt v1:
#    <id name=x/> -> <item type="id" name=x/>; drop format= on re-declared android: attrs
find "$AAR" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
#    forward @id/ references (fine for aapt2, not for aapt v1) -> @+id/
find "$AAR" -path '*/res/*' -not -path '*/res/values*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
pkgs=(com.fenradex.vouch365); resdirs=()
for d in "$AAR"/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resdirs+=(-S "$d/res")
  [ -s "$d/R.txt" ] && [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -S "$B/src/main/res" "${resdirs[@]}" "${assets[@]}" -I "$FW" \
  -J "$GEN" --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$CFG/test_config.properties" <<P
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
P
