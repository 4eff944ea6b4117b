#!/usr/bin/env bash
# Starts the login-service stand-in and the server stand-in (stubs/) with the built plug-in jar and the
# AuthMe stand-in, the server's console on stdin, and points the plug-in's config.yml key `api` at the
# service. Usage: bash stubs/start.sh [AuthMe version: 5.6.0 (default), 3.4, another, or none]
# Settings: SERVER_DIR (the server's folder, ./server by default), PORT (the service's, 8765 by default).
set -eu
here=$(cd "$(dirname "$0")" && pwd)
classpath="$here/target/security-stubs-1.0.jar:$here/../target/security-1.0.jar"
port=${PORT:-8765}
mkdir -p "${SERVER_DIR:-server}/plugins/FkLogin"
cd "${SERVER_DIR:-server}"
config=plugins/FkLogin/config.yml
api="http://127.0.0.1:$port/Api"
if grep -q '^api:' "$config" 2>/dev/null; then sed -i "s|^api:.*|api: $api|" "$config"; else echo "api: $api" >> "$config"; fi
java -cp "$classpath" loginservice.LoginService "$port" 1001 demo-key "$here/players.txt" &
service=$!
trap 'kill $service 2>/dev/null' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done
java -Dauthme="${1:-5.6.0}" -cp "$classpath" org.bukkit.Server
