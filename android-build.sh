#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) from the project dir.
# Needs: aapt (Debian 'aapt'), framework-res.apk (Debian 'android-framework-res'), jar (JDK), sed.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

# unzip each AAR copied by maven-dependency-plugin into target/aars/<scope>/<name>/
for scope in main test; do
  for a in "$T"/aars/$scope/*.aar; do
    [ -f "$a" ] || continue
    d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$OLDPWD/$a")
  done
done

# AAR res dirs (app res first = highest priority) and their packages for --extra-packages
res_args=(-S src/main/res)
pkgs=()
for a in "$T"/aars/main/*.aar; do
  aar="${a%.aar}"
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res_args+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done

mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"

# AAR code: main AARs -> target/classes, test-only AARs (androidx.test ...) -> target/test-classes
for jarf in "$T"/aars/main/*/classes.jar "$T"/aars/main/*/libs/*.jar; do
  [ -f "$jarf" ] && (cd "$T/classes" && jar xf "../../$jarf")
done
for jarf in "$T"/aars/test/*/classes.jar "$T"/aars/test/*/libs/*.jar; do
  [ -f "$jarf" ] && (cd "$T/test-classes" && jar xf "../../$jarf")
done
# drop the copies so a dependency change never leaves a stale AAR behind (copy-dependencies never deletes)
rm -rf "$T/aars"
