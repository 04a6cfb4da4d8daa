#!/usr/bin/env bash
# Starts the example host application in the OSGi runtime that ./build.sh materializes.
# Usage: ./run-example.sh <host folder> <DSN or DSN(MEMBER)> [<template DSN(MEMBER)>]  < commands
# (runs under xvfb-run when there is no $DISPLAY; the Eclipse log is in the workspace's .metadata/.log)
set -euo pipefail
ROOT="$(cd "$(dirname "$0")" && pwd)"
P="$ROOT/product/target/products/com.ibm.ftt.dataeditor.client.example.product/linux/gtk/$(uname -m)"   # x86_64 | aarch64
WS="${EXAMPLE_WORKSPACE:-$(mktemp -d /tmp/dataeditor-example-ws.XXXXXX)}"
LAUNCHER=$(ls "$P"/plugins/org.eclipse.equinox.launcher_*.jar)
CMD=(java -jar "$LAUNCHER" -data "$WS" -nosplash "$@")
if [ -z "${DISPLAY:-}" ]; then CMD=(xvfb-run -a "${CMD[@]}"); fi
exec "${CMD[@]}"
