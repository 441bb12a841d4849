#!/usr/bin/env bash
# Unpacks the AARs onto the class path and makes R (and the AARs' R classes) with aapt.
set -euo pipefail
target="$1"
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools" "$target/aar-x"
res=()
extra=()
for aar in "$target"/aar/*.aar; do
	name=$(basename "$aar" .aar)
	dir="$target/aar-x/$name"
	if [ ! -d "$dir" ]; then
		mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
		# the test libraries' AARs (androidx.test) go beside the tests only
		out="$target/classes"; case "$name" in androidx.test.*) out="$target/test-classes";; esac
		mkdir -p "$out"; [ -f "$dir/classes.jar" ] && (cd "$out" && unzip -qo "$dir/classes.jar" -x 'META-INF/*')
	fi
	[ -d "$dir/res" ] && res+=(-S "$dir/res")
	if [ -s "$dir/R.txt" ]; then
		pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
		extra+=("$pkg")
	fi
done
joined=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
	-F "$target/resources.ap_" ${joined:+--extra-packages "$joined"}
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.obraro.cotte
PROPS
