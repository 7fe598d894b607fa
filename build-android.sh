#!/usr/bin/env bash
# Android glue for a plain Maven build (called by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin has copied the .aar files and android-all-14 into target/):
#   1. puts every AAR's classes.jar (+ libs/*.jar) on the class path by extracting it into
#      target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor);
#   2. compiles src/main/res + all AAR res/ with Debian's aapt (v1) into target/aapt/resources.ap_,
#      generating R.java for every library package (--extra-packages) into target/generated-sources/r;
#   3. checks that the ids aapt gave the app's own resources equal the ids in the committed
#      src/main/java/<pkg>/R.java (pinned by res/values/public.xml), then deletes the generated app R;
#   4. writes com/android/tools/test_config.properties so Robolectric (binary resources mode)
#      finds the resource apk, the manifest and the assets.
# Usage: build-android.sh <project.build.directory> [<maven local repository>]
set -euo pipefail
export LC_ALL=C

BASEDIR="$(cd "$(dirname "$0")" && pwd)"
TARGET="$(mkdir -p "$1" && cd "$1" && pwd)"
APP_PKG="${APP_PKG:-com.lorbetix.prayercounter}"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
APP_ASSETS="$BASEDIR/src/main/assets"
COMMITTED_R="$BASEDIR/src/main/java/${APP_PKG//.//}/R.java"
FRAMEWORK="$TARGET/aapt/android-framework.jar"   # android-all 14 (aapt cannot read 15)
GEN="$TARGET/generated-sources/r"
OUT="$TARGET/aapt"

command -v aapt >/dev/null || { echo "build-android.sh: aapt not found (apt-get install -y aapt)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "build-android.sh: missing $FRAMEWORK" >&2; exit 1; }

manifest_package() {  # package="..." of an AndroidManifest.xml
  sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1
}

# FirebaseUI is served, but its POM imports an unserved BOM: fetch the AARs alone (dependency:get of
# plugin 2.8 with transitive=false does not read that POM; 3.x does and fails)
M2="${2:-$HOME/.m2/repository}"
for a in firebase-ui-database firebase-ui-common; do
  aar="$M2/com/firebaseui/$a/8.0.2/$a-8.0.2.aar"
  [ -f "$aar" ] || mvn -B -q -Dmaven.repo.local="$M2" org.apache.maven.plugins:maven-dependency-plugin:2.8:get -Dartifact="com.firebaseui:$a:8.0.2:aar" -Dtransitive=false
  cp -p "$aar" "$TARGET/aar/main/com.firebaseui.$a-8.0.2.aar"
done

# ---- 1. AARs: unzip, then their classes onto the class path ---------------------------------------
# maven-dependency-plugin copies the .aar files (it has no 'aar' unarchiver); unzip each one into
# target/aar/<scope>/x/<groupId.artifactId-version>/
unzip_aars() {  # $1 = dir holding *.aar
  local src="$1" aar dir
  [ -d "$src" ] || return 0
  for aar in "$src"/*.aar; do
    [ -f "$aar" ] || continue
    dir="$src/x/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      (cd "$dir" && jar xf "$aar")
      # aapt2-only syntax that Debian's aapt (v1) rejects: <id name="x"/> -> <item type="id" name="x"/>
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
      fi
    fi
  done
}
extract_classes() {  # $1 = dir holding unpacked AARs, $2 = destination class dir
  local src="$1" dest="$2" stamp="$2/.aar-classes.stamp" list aar jar
  [ -d "$src" ] || return 0
  mkdir -p "$dest"
  list="$(cd "$src" && ls -1)"
  if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$list" ]; then return 0; fi
  for aar in "$src"/*/; do
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$jar" ] || continue
      (cd "$dest" && jar xf "$jar")
    done
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  printf '%s' "$list" > "$stamp"
}
unzip_aars "$TARGET/aar/main"
unzip_aars "$TARGET/aar/test"
extract_classes "$TARGET/aar/main/x" "$TARGET/classes"
extract_classes "$TARGET/aar/test/x" "$TARGET/test-classes"

# ---- 2. resources --------------------------------------------------------------------------------
res_args=()
[ -d "$APP_RES" ] && res_args+=(-S "$APP_RES")
extra_pkgs=()
for aar in "$TARGET"/aar/main/x/*/; do
  [ -f "$aar/AndroidManifest.xml" ] || continue
  pkg="$(manifest_package "$aar/AndroidManifest.xml")"
  has_res=; [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && has_res=1
  [ -n "$has_res" ] && res_args+=(-S "${aar%/}/res")
  # an R class for every library that has resources or a non-empty R.txt (its classes may use
  # its own R for resources of its dependencies, like AGP's non-namespaced R classes)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && { [ -n "$has_res" ] || grep -q . "$aar/R.txt" 2>/dev/null; }; then
    extra_pkgs+=("$pkg")
  fi
done
extra="$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | paste -sd: -)"

rm -rf "$GEN" "$OUT/resources.ap_"
mkdir -p "$GEN" "$OUT"
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args+=(-A "$APP_ASSETS")

set -x
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" -J "$GEN" -F "$OUT/resources.ap_"
{ set +x; } 2>/dev/null

# ---- 3. the app's ids must equal the committed R ---------------------------------------------------
# The committed R.java is the app's R class. Every R.<type>.<name> that the app's Java code uses must
# have the id aapt gave it (pin them with <public> in src/main/res/values/*.xml); other differences (library
# resources listed in the committed, merged R) are only written to target/aapt/unpinned-id-diff.txt.
GEN_APP_R="$GEN/${APP_PKG//.//}/R.java"
if [ -f "$COMMITTED_R" ]; then
  # "type/name=0x7f......" for every plain int field of a R.java. attr is skipped: aapt v1 aborts
  # ("First type is not attr!") unless attr is type 0x01, so the committed attr ids (type 0x04) and the
  # styleable arrays built from them cannot be reproduced; the app's Java code must not use R.attr /
  # R.styleable (XML attribute references are compiled by aapt itself and stay consistent).
  r_ids() {
    awk '/static final class/ { t=$5 } t != "attr" && /public static (final )?int [A-Za-z0-9_]+ *= *0x/ {
           line=$0; sub(/.*int /,"",line); sub(/;.*/,"",line); gsub(/ /,"",line); print t "/" line }' "$1" \
      | sort -t= -k1,1
  }
  diff_all="$(join -t= -j1 <(r_ids "$COMMITTED_R") <(r_ids "$GEN_APP_R") | awk -F= '$2 != $3')" || true
  used="$(grep -rhoP --include='*.java' '(?<![\w.])R\.[a-z]+\.\w+' "$BASEDIR/src/main/java" "$BASEDIR/src/test/java" \
          | sed -E 's#^R\.([a-z]+)\.#\1/#' | sort -u)" || true
  bad="$(printf '%s\n' "$diff_all" | awk -F= 'NR==FNR { if ($0 != "") u[$0]=1; next } ($1 in u)' <(printf '%s\n' "$used") - )" || true
  printf '%s\n' "$diff_all" > "$OUT/unpinned-id-diff.txt"
  if [ -n "$bad" ]; then
    echo "build-android.sh: ids used by the app's code differ from the committed R.java" >&2
    echo "(type/name=committed=aapt); pin them with <public> in src/main/res/values/*.xml:" >&2
    echo "$bad" >&2
    exit 1
  fi
  pinned="$(cat "$APP_RES"/values/*.xml 2>/dev/null | grep -c "<public ")" || true
  echo "build-android.sh: R ids used by the code match the committed R.java ($pinned pinned in values/*.xml;" \
       "$(printf '%s' "$diff_all" | grep -c . || true) unused committed ids differ, see $OUT/unpinned-id-diff.txt)"
  # Suggestions: <public> lines (committed ids) for every resource of the committed R that this build
  # defines, and the <item type="id"> declarations aapt v1 needs for pinned ids (an id created only
  # by "@+id/x" in a layout cannot be pinned: "Public symbol id/x declared here is not defined").
  aapt dump resources "$OUT/resources.ap_" \
    | sed -n -E 's#^ *spec resource 0x[0-9a-f]+ [^:]+:([a-z]+)/([^:]+):.*#\1 \2#p' \
    | awk 'NR==FNR { split($0, a, "="); c[a[1]] = a[2]; next }
           { f = $2; gsub(/[.:-]/, "_", f); k = $1 "/" f
             if (k in c) printf "    <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", $1, $2, c[k] }' \
        <(r_ids "$COMMITTED_R") - | sort -t'"' -k6 > "$OUT/public-suggested.body"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat "$OUT/public-suggested.body"; echo '</resources>'; } \
    > "$OUT/public-suggested.xml"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    sed -n -E 's#.*type="id" name="([^"]*)".*#    <item type="id" name="\1" />#p' "$OUT/public-suggested.body"
    echo '</resources>'; } > "$OUT/ids-suggested.xml"
  rm -f "$OUT/public-suggested.body" "$GEN_APP_R"   # the committed R is the app's R
fi

# ---- 4. Robolectric test config ------------------------------------------------------------------
assets_dir="$APP_ASSETS"; [ -d "$assets_dir" ] || { assets_dir="$OUT/assets"; mkdir -p "$assets_dir"; }
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_assets=$assets_dir
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOF
