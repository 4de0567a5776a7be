#!/bin/bash
# Makes the stand-in server's TLS key store and the trust store the tests and the start use (once per target/).
# usage: tls.sh BUILDDIR
set -euo pipefail
T=$1/tls
[ -f "$T/trust.p12" ] && exit 0
mkdir -p "$T"
SAN=dns:localhost,ip:127.0.0.1
for h in $(grep -v '^#' "$(dirname "$0")/../../stubs/server/hosts" | awk '{for(i=2;i<=NF;i++) print $i}' | grep '\.example$'); do SAN="$SAN,dns:$h"; done
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" -ext "SAN=$SAN" \
  -keystore "$T/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias stub -keystore "$T/server.p12" -storepass changeit -file "$T/server.cer"
keytool -importcert -noprompt -alias stub -file "$T/server.cer" -keystore "$T/trust.p12" -storetype PKCS12 -storepass changeit
