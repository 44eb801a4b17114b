#!/usr/bin/env bash
# Android resources + AAR classes for a plain Maven build (no Android SDK, no Gradle).
# Called by Maven (exec-maven-plugin, phase generate-sources):
#   android-res.sh ${project.basedir} ${project.build.directory}
# Needs: Debian's aapt + android-framework-res (apt-get install aapt android-framework-res), perl, unzip.
# Inputs : target/aars-main.txt, target/aars-test.txt  (dependency:build-classpath, includeTypes=aar)
# Outputs: target/aar/<artifact>/          unpacked (and patched) AARs
#          target/classes/                 classes.jar + libs/*.jar of every compile/runtime AAR
#          target/test-classes/            classes.jar of test-only AARs (androidx.test:monitor, ...)
#          target/generated-sources/r/     R.java for the app, mirino.library and every AAR package
#          target/resources.ap_            resource APK (Robolectric binary resources)
set -euo pipefail
BASE=$1; OUT=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_PKG=flash.mirino.com
EXTRA_PKGS=(mirino.library)                          # more packages that get the same R
HANDWRITTEN_R_PKGS=" androidx.cardview "             # their R.java lives in src/main/java: don't generate
RES_DIRS=("$BASE/src/main/res")  # highest priority first; AARs follow
ASSETS_DIR="$BASE/src/main/assets"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
for t in unzip perl java md5sum; do command -v $t >/dev/null || { echo "$t not found (apt-get install $t)" >&2; exit 1; }; done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

IFS=: read -r -a MAIN <<< "$(cat "$OUT/aars-main.txt")"
IFS=: read -r -a ALL  <<< "$(cat "$OUT/aars-test.txt")"

# Make AGP-era resource XML digestible for aapt1 (Android 10).
patch_res() {
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id\s+(name="[^"]*")\s*/>}{<item type="id" $1/>}g;            # aapt1 knows no <id> tag
    s{<id\s+(name="[^"]*")\s*>\s*</id>}{<item type="id" $1/>}g;
    s{<attr\s+format="[^"]*"\s+(name="android:[^"]*")}{<attr $1}g;   # no format= on android: attrs
    s{<attr\s+(name="android:[^"]*")\s+format="[^"]*"}{<attr $1}g;
  '
  # aapt1 needs an id declared before it is referenced; "@+id/" declares-or-references
  find "$1/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
}
quiet() { grep -v 'nothing matches overlay file' || true; }   # aapt1 noise (overlay flavors)
unpack() {  # $1 = aar file, $2 = classes destination; echoes the unpacked dir
  local aar=$1 dest=$2 dir="$OUT/aar/$(basename "$1" .aar)" j
  if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; patch_res "$dir"; touch "$dir/.stamp"
  fi
  if [ ! -f "$dest/.aar-$(basename "$dir")" ]; then
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
    done
    touch "$dest/.aar-$(basename "$dir")"
  fi
  echo "$dir"
}

mkdir -p "$OUT/classes" "$OUT/test-classes" "$OUT/aar"
declare -A IS_MAIN=()
S_ARGS=(); for d in "${RES_DIRS[@]}"; do [ -d "$d" ] && S_ARGS+=(-S "$d"); done
PKGS=("${EXTRA_PKGS[@]}")
LIB_MANIFESTS=()
for aar in "${MAIN[@]}"; do
  [ -n "$aar" ] || continue
  IS_MAIN[$aar]=1
  dir=$(unpack "$aar" "$OUT/classes")
  [ -f "$dir/AndroidManifest.xml" ] && LIB_MANIFESTS+=("$dir/AndroidManifest.xml")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then S_ARGS+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then     # library code uses its own R class
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case "$HANDWRITTEN_R_PKGS" in *" $pkg "*) ;; *) PKGS+=("$pkg");; esac
  fi
done
for aar in "${ALL[@]}"; do
  [ -n "$aar" ] && [ -z "${IS_MAIN[$aar]:-}" ] || continue
  unpack "$aar" "$OUT/test-classes" >/dev/null
done
PKG_LIST=$(printf '%s\n' "${PKGS[@]}" | awk '!seen[$0]++' | grep -vx "$APP_PKG" | paste -sd: -)
ASSETS=(); [ -d "$ASSETS_DIR" ] && ASSETS=(-A "$ASSETS_DIR")

# Up to date?  (inputs: this script, manifest, project res files, AAR list)
SIG=$( { cat "$0" "$BASE/tools/ManifestMerger.java" "$MANIFEST" "$OUT/aars-main.txt"; for d in "${RES_DIRS[@]}" "$ASSETS_DIR"; do
         if [ -d "$d" ]; then find "$d" -type f -printf '%p %T@ %s\n'; fi; done; } | md5sum | cut -d' ' -f1)
if [ -f "$OUT/resources.ap_" ] && [ -f "$OUT/merged-manifest/AndroidManifest.xml" ] && [ -d "$OUT/generated-sources/r" ] && [ "$(cat "$OUT/aapt.sig" 2>/dev/null)" = "$SIG" ]; then
  echo "android-res: resources up to date"; exit 0
fi

# Merged manifest (app + every AAR's components/meta-data/permissions): Robolectric builds its
# PackageManager from the manifest inside the resource APK, so aapt must compile the merged one.
mkdir -p "$OUT/merged-manifest"
java "$BASE/tools/ManifestMerger.java" "$OUT/merged-manifest/AndroidManifest.xml" "$MANIFEST" "${LIB_MANIFESTS[@]}"
AAPT=(aapt package -f --auto-add-overlay --no-version-vectors -M "$OUT/merged-manifest/AndroidManifest.xml" -I "$FRAMEWORK")

# aapt1 insists that type slot 0x01 is attr ("First type is not attr!") unless that slot is empty.
# If the project's public.xml pins attr to a later type id (0x7f04.... as an aapt2 build would),
# every other type must be pinned too, or aapt1 puts it into slot 0x01 and aborts.  So: pass 1
# without public.xml lists the types, then one entry of each type that public.xml doesn't pin is
# pinned to a free type id above attr's, in a generated overlay.
PIN_DIR="$OUT/aapt-pins/res/values"; rm -rf "$OUT/aapt-pins"
PUBLIC_XMLS=(); for d in "${RES_DIRS[@]}"; do [ -f "$d/values/public.xml" ] && PUBLIC_XMLS+=("$d/values/public.xml"); done
declare -A PINNED=()
if [ ${#PUBLIC_XMLS[@]} -gt 0 ]; then
  while read -r t id; do PINNED[$t]=$id; done < <(perl -ne 'while (/<public\s[^>]*?type="([^"]+)"[^>]*?id="0x7f([0-9a-fA-F]{2})/g) { print "$1 ", hex($2), "\n" }' "${PUBLIC_XMLS[@]}" | sort -u)
fi
if [ -n "${PINNED[attr]:-}" ] && [ "${PINNED[attr]}" -gt 1 ]; then
  "${AAPT[@]}" "${S_ARGS[@]}" --ignore-assets '!public.xml:!.svn:!.git:!.ds_store:!*.scc:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~' \
    -F "$OUT/aapt-pass1.ap_" 2>&1 | quiet
  mkdir -p "$PIN_DIR"
  {
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<!-- generated by tools/android-res.sh: one pinned entry per type that public.xml does not pin -->'
    echo '<resources>'
    next=$(( PINNED[attr] + 1 ))
    used=" ${PINNED[*]} "
    while read -r type name; do
      [ -n "${PINNED[$type]:-}" ] && continue
      while [[ "$used" == *" $next "* ]]; do next=$((next + 1)); done
      printf '  <public type="%s" name="%s" id="0x7f%02x0000"/>\n' "$type" "$name" "$next"
      used="$used$next "; next=$((next + 1))
    done < <(aapt dump resources "$OUT/aapt-pass1.ap_" | perl -ne 'print "$1 $2\n" if /spec resource 0x7f\S+ [^:]+:([^\/]+)\/(\S+):/ && !$seen{$1}++')
    echo '</resources>'
  } > "$PIN_DIR/public-pins.xml"
  rm -f "$OUT/aapt-pass1.ap_"
  S_ARGS+=(-S "$OUT/aapt-pins/res")
fi

rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
"${AAPT[@]}" -m "${S_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$PKG_LIST" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/resources.ap_" 2>&1 | quiet
echo "$SIG" > "$OUT/aapt.sig"
echo "android-res: $(( ${#S_ARGS[@]} / 2 )) res dirs, R for $APP_PKG:$PKG_LIST"
