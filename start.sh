#!/usr/bin/env bash
# Starts the stub servers, then the app under Robolectric from its launcher, driven by commands on
# standard input (tap ID | type ID TEXT | swipe ID [ROW] | pull ID | scroll ID | date YYYY-MM-DD |
# pick PATH | at CITY | wifi near|join|drop|off | back | wait MS | show | quit; README.md says more).
# Example: printf 'wait 1000\ntap enter\nshow\nquit\n' | bash start.sh
# Needs root (the stubs listen on ports 80-83). Screens are saved to target/screens/.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test >/dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
    -Djdk.net.hosts.file=stubs/hosts \
    -Dsmcommunity.auth.host=127.0.0.1 -Dsmcommunity.ws.host=127.0.0.1 \
    -Drobolectric.bindRealServices=true -Dapp.start=true \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
    com.zalsanex.smcommunity.run.AppStart
