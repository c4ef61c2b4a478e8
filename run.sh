#!/usr/bin/env bash
# Starts DBStudio from the runtime the build assembled under target/runtime.
# Usage: ./run.sh [state-folder]   (plug-in state goes there; default ~/.dbstudio)
set -euo pipefail
rt="$(cd "$(dirname "$0")" && pwd)/target/runtime"
state="${1:-$HOME/.dbstudio}"
exec java -Dosgi.framework="file:$rt/org.eclipse.osgi.jar" -Dosgi.install.area="$rt" \
	-jar "$rt/org.eclipse.equinox.launcher.jar" \
	-configuration "$rt/configuration" -data "$state" -clean -consoleLog
