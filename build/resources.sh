#!/usr/bin/env bash
# Build step (run by the pom in generate-sources, from the project root):
# unpacks the classes of every AAR in target/aar into target/aar-classes, links src/main/res with
# the AARs' res/ through Debian's aapt into target/app.ap_ and into R for the app's package, each
# AAR's package and the packages the code imports R from.
set -euo pipefail
t=target
gen=$t/generated-sources/r
rm -rf "$t/aar-classes" "$t/aar-x" "$gen"
mkdir -p "$t/aar-classes" "$t/aar-x" "$gen"
res=() packages=()
for a in "$t"/aar/*.aar; do
  x="$t/aar-x/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$x"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$t/aar-classes"; fi
  done
  if [ -d "$x/res" ]; then
    res+=(-S "$x/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
packages+=(com.quametra m.ipin.main m.ipin.common)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/app.ap_"
