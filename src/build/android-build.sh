#!/usr/bin/env bash
# Android resource step for the Maven build (no Android SDK, no Gradle).
#   main <basedir> <builddir> <extra R packages>: unpack AARs, rewrite their res for aapt1, run aapt, write test_config
#   test <builddir>: unpack the test-only AARs' classes into test-classes
set -euo pipefail
mode=$1
if [ "$mode" = test ]; then
  out=$2
  mkdir -p "$out/test-classes"
  for aar in "$out"/test-aar-files/*.aar; do
    [ -f "$aar" ] || continue
    unzip -qo "$aar" classes.jar -d "$out/test-aar-tmp" 2>/dev/null || continue
    unzip -qo "$out/test-aar-tmp/classes.jar" -d "$out/test-classes" -x 'META-INF/*'
  done
  exit 0
fi
base=$2; out=$3; extra=$4
rm -rf "$out/aars" "$out/generated-sources/r"
mkdir -p "$out/aars" "$out/generated-sources/r" "$out/classes"
res_args=(); pkgs="$extra"
for aar in "$out"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aars/$name"
  unzip -qo "$aar" -d "$dir"
  # Libraries still built on the old support library get their class names moved to AndroidX.
  if [ -s "$dir/classes.jar" ] && python3 "$base/src/build/jetify.py" "$dir/classes.jar" "$dir/classes-x.jar"; then
    mv "$dir/classes-x.jar" "$dir/classes.jar"
  fi
  rm -f "$dir/classes-x.jar"
  [ -s "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || true; }
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || true; }; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && pkgs="$pkgs:$p"
    fi
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${assets[@]}" "${res_args[@]}" \
  -J "$out/generated-sources/r" --extra-packages "$pkgs" -F "$out/app.ap_"
mkdir -p "$out/classes/com/android/tools"
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
cat > "$out/classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/app.ap_
android_custom_package=$app_pkg
CFG
