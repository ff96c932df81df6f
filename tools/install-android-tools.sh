#!/usr/bin/env bash
# Debian packages the build needs (run as root, e.g. from .ci/run before `mvn test`).
# aapt 1:10.0.0+r36 and framework-res.apk (API 29) for linking; unzip to open AARs.
set -euo pipefail
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi
