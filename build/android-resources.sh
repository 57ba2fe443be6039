#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, makes R and the resource apk with
# Debian's aapt, and writes the config Robolectric reads. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
rm -rf target/aar
mkdir -p target/aar target/classes target/test-classes/com/android/tools target/generated-sources/r
res=()
pkgs=()
for kind in main test; do
  out=target/classes
  [ "$kind" = test ] && out=target/test-classes
  for aar in target/aars/$kind/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # unzip exits 11 for a jar that holds only META-INF.
      [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$out" || [ $? = 11 ]; }
    done
    [ "$kind" = main ] || continue
    if [ -d "$dir/res" ]; then
      # Forms that aapt v1 rejects, rewritten in the unpacked copies.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
        -e 's/<attr format="[^"]*" name="android:\([^"]*\)"/<attr name="android:\1"/g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
      res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      # The first commit holds androidx.cardview's R already.
      [ "$pkg" = androidx.cardview ] || pkgs+=("$pkg")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.gallemex.droneblocks
EOF
