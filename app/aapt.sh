#!/usr/bin/env bash
# Packs src/main/res with the libraries' res/ into a resource APK for Robolectric, and writes the
# R classes of the libraries (the R.java files of com.zenveno.app and androidx.compose.material3
# are given in src/main/java and stay; res/values/public.xml keeps their ids).
# usage: aapt.sh <project root> <build dir>
set -euo pipefail
root=$1; out=$2
aars=$root/android-libs/target/aar
gen=$out/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$out/test-classes/com/android/tools"
args=(); pkgs=()
for d in "$aars"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != androidx.compose.material3 ] && pkgs+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Debian's aapt reads <item type="id"> but not the newer <id> tag, and its framework (API 29)
    # has no android:lStar.
    r=$out/aar-res/$(basename "$d"); rm -rf "$r"; mkdir -p "$r"; cp -r "$d/res/." "$r"
    find "$r" -path '*/values*/*.xml' -exec sed -i -e '/android:lStar/d' -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    args+=(-S "$r")
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$out/resources.ap_"
rm -f "$gen/com/zenveno/app/R.java" "$gen/androidx/compose/material3/R.java"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.zenveno.app
PROPS
