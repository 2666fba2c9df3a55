#!/usr/bin/env bash
# Run by Maven at generate-sources, after it copied the AAR dependencies to target/aar/{main,test}.
# Puts each AAR's classes on its class path (main: target/classes, test: target/test-classes) and
# builds the resources with Debian's aapt: target/resources.ap_ for Robolectric, and the libraries'
# R classes in target/gen. The app's own R.java is the committed one.
set -euo pipefail
cd "$(dirname "$0")/target"
res=() packages=()
for scope in main test; do
  classes=classes; [ $scope = test ] && classes=test-classes
  for aar in aar/$scope/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $classes
    done
    [ $scope = main ] && [ -s "$dir/R.txt" ] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    [ -d "$dir/res" ] || continue
    res+=(-S "$dir/res")
    # What aapt1 rejects in these values: <id name=".."/> and a format on android: attrs.
    sed -i -E 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      "$dir"/res/values*/*.xml
  done
done
rm -rf gen && mkdir gen
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J gen -F resources.ap_
mv gen/com/brilabex/resourcesprovider/R.java aapt-R.java
