#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/ (their classes onto the class paths), then runs
# aapt over the app's resources and theirs: R classes into the generated sources, resources.ap_
# for Robolectric. Called by the pom at generate-sources with: TARGET GEN_DIR
set -e
target=$1 gen=$2
base=$(cd "$target/.." && pwd)
work=$target/aar-unpacked
mkdir -p "$work" "$gen" "$target/classes" "$target/test-libs" "$target/test-classes/com/android/tools"
res_args=() pkgs=()
unpack() { # AAR DEST
  local aar=$1 dest=$2 dir=$work/$(basename "$1" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  done
}
for aar in "$target"/aars/*.aar; do
  unpack "$aar" "$target/classes"
  dir=$work/$(basename "$aar" .aar)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # androidx AARs repeat the support library's resources under the same names: their R takes those
  case $pkg in androidx.*) ;; *) [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res_args+=(-S "$dir/res") ;; esac
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$target/test-libs"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
PROPS
