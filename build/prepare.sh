#!/usr/bin/env bash
# Build step (called by the pom at generate-sources): puts the AARs' classes on the class path,
# runs aapt over the app's and the AARs' resources (R classes + resource apk), and writes the
# config that tells Robolectric where the manifest and the resource apk are.
set -eu
cd "$(dirname "$0")/.."
fw=$1
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
stamp=$t/aars/.unpacked
if [ ! -e $stamp ] || [ -n "$(find $t/aars -maxdepth 1 -name '*.aar' -newer $stamp)" ]; then
  for aar in $t/aars/*.aar; do
    d=$t/aars/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $t/classes
    done
  done
  # aapt v1 rejects three things in aapt2-built resources
  for f in $t/aars/*/res/values*/*.xml; do
    [ -f "$f" ] || continue
    sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g;
      s#(<attr name="android:[^"]*") format="[^"]*"#\1#g;
      s#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g;
      s#<attr name="android:lStar"\s*/>##g' "$f"
  done
  touch $stamp
fi
# aapt, unless nothing changed since the last run
out=$t/resources.ap_
if [ ! -e $out ] || [ -n "$(find src/main/res src/main/assets src/main/assets-utf8 src/main/AndroidManifest.xml $t/aars/.unpacked -newer $out 2>/dev/null | head -1)" ]; then
  args=(); pk=()
  for d in $t/aars/*/; do
    [ -d "$d/res" ] && args+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
      pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
  extra=$(IFS=:; echo "${pk[*]}")
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  rm -rf $t/generated-sources/r/*
  if ! aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$fw" \
      -S src/main/res "${args[@]}" "${assets[@]}" --extra-packages "$extra" -m -J $t/generated-sources/r -F $out 2>$t/aapt.err; then
    cat $t/aapt.err >&2; rm -f $out; exit 1
  fi
  # assets whose names aapt package refuses (non-ASCII) go in with aapt add
  if [ -d src/main/assets-utf8/assets ]; then
    (cd src/main/assets-utf8 && aapt add "$OLDPWD/$out" assets/* >/dev/null)
  fi
fi
b=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$b/src/main/AndroidManifest.xml
android_resource_apk=$b/$out
android_custom_package=com.prisarel.patent
EOF
