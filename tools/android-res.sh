#!/usr/bin/env bash
# Build step (called by Maven in generate-sources): unpacks the AARs that Maven copied to
# target/aar, puts their classes on the class path, and runs Debian's aapt over the app's res/
# and the AARs' res/ to make R (constant ids) for the app and every library package, and the
# resource table that Robolectric loads.
set -euo pipefail
base=$1
target=${2:-$base/target}
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml
work=$target/aapt
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work/libres" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

packages=(com.inqbarna.commonwidgets com.lorlavan.tpvvinapplibrary)
resargs=()
unpack() { # aar, classes dir, with res (yes/no)
  local aar=$1 out=$2 withres=$3 name dir
  name=$(basename "$aar" .aar)
  dir=$work/aar/$name
  mkdir -p "$dir"
  unzip -qq -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$out"
  if [ -d "$dir/libs" ]; then
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$out"; done
  fi
  if [ "$withres" = yes ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$work/libres/$name"
    # Debian's aapt can't read <id name="x"/> in values
    { grep -rl '<id name=' "$work/libres/$name" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    resargs+=(-S "$work/libres/$name")
  fi
  if [ "$withres" = yes ] && [ -f "$dir/AndroidManifest.xml" ]; then
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
}
for aar in "$target"/aar/main/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/classes" yes; done
for aar in "$target"/aar/classes-only/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/classes" no; done
for aar in "$target"/aar/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes" no; done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'es.pritafen.mk.appmovil' | paste -sd: -)
echo "$extra" > "$work/extra-packages"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$manifest" -S "$base/src/main/res" "${resargs[@]}" \
  "${assets[@]}" -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$work/resources.ap_"

conf=$target/generated-test-resources/robolectric/com/android/tools
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$work/resources.ap_
android_custom_package=es.pritafen.mk.appmovil
PROPS
