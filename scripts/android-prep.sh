#!/usr/bin/env bash
# Prepares Android library (AAR) content for a plain Maven build + Robolectric.
# Called by exec-maven-plugin in the generate-sources phase, after
# maven-dependency-plugin:build-classpath wrote two lists of AAR paths:
#   target/aar/main.txt  - AARs in compile scope (compile+provided+system)
#   target/aar/all.txt   - all AARs (incl. test scope, e.g. androidx.test:monitor)
# Lists are ':'-separated, in Maven's resolution order (preorder of the tree).
#
# Produces:
#   target/classes/...             classes of main-scope AARs (+ their libs/*.jar)
#   target/test-classes/...        classes of test-only AARs
#   target/generated-sources/r/    R.java for the app package and every library
#                                  package that ships resources
#   target/android/resources.ap_   aapt-compiled resources apk (binary mode input)
#   target/test-classes/com/android/tools/test_config.properties
set -euo pipefail

BASEDIR=${1:?basedir}
TARGET=${2:?target dir}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
APP_ASSETS="$BASEDIR/src/main/assets"
EXPLODED="$TARGET/aar/exploded"
GEN="$TARGET/generated-sources/r"
OUT="$TARGET/android"

rm -rf "$EXPLODED" "$GEN" "$OUT"
mkdir -p "$EXPLODED" "$GEN" "$OUT" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

manifest_pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

IFS=: read -r -a MAIN_AARS <<< "$(cat "$TARGET/aar/main.txt" 2>/dev/null || true)"
IFS=: read -r -a ALL_AARS  <<< "$(cat "$TARGET/aar/all.txt"  2>/dev/null || true)"

is_main() { local x; for x in "${MAIN_AARS[@]}"; do [[ "$x" == "$1" ]] && return 0; done; return 1; }

RES_ARGS=()
LIB_ASSET_ARGS=()
PKGS=()
n=0
for aar in "${ALL_AARS[@]}"; do
  [[ -n "$aar" && -f "$aar" ]] || continue
  n=$((n+1))
  # unique dir per AAR (artifact file names may collide across groupIds)
  dir="$EXPLODED/$(printf '%03d' $n)-$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if is_main "$aar"; then dest="$TARGET/classes"; else dest="$TARGET/test-classes"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [[ -f "$jar" ]] || continue
    # keep the jars' META-INF (MANIFEST.MF etc.) out of the class dirs;
    # unzip exits 11 when nothing is left to extract (support-v4's classes.jar is empty)
    rc=0; unzip -qq -o "$jar" -d "$dest" -x 'META-INF/*' >/dev/null 2>&1 || rc=$?
    [[ $rc -eq 0 || $rc -eq 11 ]] || { echo "unzip failed ($rc): $jar" >&2; exit 1; }
  done
  # resources: only AARs whose res/ has at least one file
  if [[ -d "$dir/res" ]] && [[ -n "$(find "$dir/res" -type f -print -quit)" ]]; then
    RES_ARGS+=(-S "$dir/res")
    pkg=$(manifest_pkg "$dir/AndroidManifest.xml")
    if [[ -n "$pkg" ]] && [[ ! " ${PKGS[*]-} " == *" $pkg "* ]]; then PKGS+=("$pkg"); fi
  fi
  # library assets (the example's AARs ship none; aapt accepts several -A)
  if [[ -d "$dir/assets" ]] && [[ -n "$(find "$dir/assets" -type f -print -quit)" ]]; then
    LIB_ASSET_ARGS+=(-A "$dir/assets")
  fi
done

APP_PKG=$(manifest_pkg "$MANIFEST")
EXTRA=$(IFS=:; echo "${PKGS[*]-}")

ASSET_ARGS=()
[[ -d "$APP_ASSETS" ]] && ASSET_ARGS=(-A "$APP_ASSETS")
ASSET_ARGS+=("${LIB_ASSET_ARGS[@]}")

# One aapt call writes R.java (-J) and the resources apk (-F) so IDs agree.
# -S order = priority: app first, then libraries in Maven resolution order.
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$APP_RES" "${RES_ARGS[@]}" \
  "${ASSET_ARGS[@]}" \
  -J "$GEN" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$OUT/resources.ap_"

# the app keeps its own com.velnenia.newscard.Manifest; aapt's would clash with it
rm -f "$GEN/${APP_PKG//.//}/Manifest.java"

cp "$MANIFEST" "$OUT/AndroidManifest.xml"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prep: $n AARs, ${#PKGS[@]} library R packages, app package $APP_PKG"
