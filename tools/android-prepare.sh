#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Called by exec-maven-plugin in
# generate-sources as:  android-prepare.sh <basedir> <build dir>
#
# Input : <build>/aars.txt       AAR files of compile/runtime scope, ':'-separated, in Maven's
#                                resolution order (written by dependency:build-classpath)
#         <build>/aars-test.txt  AAR files of test scope (androidx.test:monitor, ...)
#         src/main/AndroidManifest.xml, src/main/res, src/main/assets (optional)
# Output: <build>/aar/NNN-<name>/          each main AAR unpacked (NNN = Maven's order)
#         <build>/classes/                 + classes of every main AAR (classes.jar, libs/*.jar)
#         <build>/test-classes/            + classes of every test AAR
#         <build>/generated-sources/r/     R.java for the app package and every library package
#         <build>/resources.ap_            resources.arsc + res/ + binary manifest (for Robolectric)
# Needs : aapt, /usr/share/android-framework-res/framework-res.apk, unzip
#         (apt-get install aapt android-framework-res unzip)
set -euo pipefail

BASEDIR=${1:?basedir}
BUILD=${2:?build directory}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
GEN=$BUILD/generated-sources/r

for tool in "$AAPT" unzip; do
  command -v "$tool" >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

# unpack_aars <list file> <unpack root> <classes dir>: skipped when the list is unchanged.
unpack_aars() {
  local list=$1 root=$2 classes=$3 i=0 aar dir jar
  [ -f "$list" ] || : > "$list"
  if [ -d "$classes" ] && cmp -s "$list" "$root/.aars"; then return 0; fi
  rm -rf "$root"; mkdir -p "$root" "$classes"
  mapfile -t aars < <(tr ':' '\n' < "$list")
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    dir=$root/$(printf '%03d' $i)-$(basename "$aar" .aar); i=$((i + 1))
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
  cp "$list" "$root/.aars"
}

# 1. AAR classes onto javac's and surefire's class path.
unpack_aars "$BUILD/aars.txt" "$BUILD/aar" "$BUILD/classes"
unpack_aars "$BUILD/aars-test.txt" "$BUILD/aar-test" "$BUILD/test-classes"

# 2. aapt: app res first (highest priority), then each library's res, in Maven's order, as overlays.
APP_PACKAGE=$(manifest_package "$MANIFEST")
res=(-S "$APP_RES")
assets=()
pkgs=()
# Own packages that import an R of their own (com.library.framework.R), given by the pom.
for p in ${EXTRA_R_PACKAGES:-}; do pkgs+=("$p"); done
if [ -d "$APP_ASSETS" ]; then assets+=(-A "$APP_ASSETS"); fi
for dir in "$BUILD"/aar/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then assets+=(-A "$dir/assets"); fi
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    p=$(manifest_package "$dir/AndroidManifest.xml")
    if [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && [[ " ${pkgs[*]} " != *" $p "* ]]; then pkgs+=("$p"); fi
  fi
done
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi

TMP=$BUILD/aapt-out
rm -rf "$TMP"; mkdir -p "$TMP/r"
cmd=("$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES"
     "${res[@]}" "${assets[@]}" "${extra[@]}" -J "$TMP/r" -F "$TMP/resources.ap_")
printf '%q ' "${cmd[@]}" > "$BUILD/aapt-command.txt"   # for debugging
"${cmd[@]}"
mv -f "$TMP/resources.ap_" "$BUILD/resources.ap_"

# Copy only changed R.java files, so that an unchanged build does not recompile everything.
mkdir -p "$GEN"
(cd "$TMP/r" && find . -name '*.java') | while read -r f; do
  if ! cmp -s "$TMP/r/$f" "$GEN/$f"; then mkdir -p "$(dirname "$GEN/$f")"; cp "$TMP/r/$f" "$GEN/$f"; fi
done
(cd "$GEN" && find . -name '*.java') | while read -r f; do
  if [ ! -f "$TMP/r/$f" ]; then rm -f "$GEN/$f"; fi
done
