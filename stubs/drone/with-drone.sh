#!/usr/bin/env bash
# Brings the drone stand-in up in a network namespace of its own (the app binds port 8889 on
# every local address, so the two cannot share one), runs the given Maven command with
# drone.host pointing at it and drone.log naming its log, then takes it down. Needs root.
# DRONE_ARGS=--edu makes it a Tello EDU.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
ns=droneblocks-drone
app_ip=10.201.0.1
drone_ip=10.201.0.2
log=${TMPDIR:-/tmp}/droneblocks-drone.log

down() {
  ip netns pids "$ns" 2>/dev/null | xargs -r kill 2>/dev/null || true
  ip link del db-app 2>/dev/null || true
  ip netns del "$ns" 2>/dev/null || true
}
down
trap down EXIT
ip netns add "$ns"
ip link add db-app type veth peer name db-drone
ip link set db-drone netns "$ns"
ip addr add "$app_ip/30" dev db-app
ip link set db-app up
ip netns exec "$ns" ip addr add "$drone_ip/30" dev db-drone
ip netns exec "$ns" ip link set db-drone up
ip netns exec "$ns" ip link set lo up

: > "$log"
ip netns exec "$ns" java "$here/DroneStandIn.java" ${DRONE_ARGS:-} >> "$log" 2>&1 &
for _ in $(seq 100); do
  grep -q listening "$log" && break
  sleep 0.2
done
grep -q listening "$log" || { cat "$log"; echo "the drone stand-in did not start"; exit 1; }
echo "drone stand-in at $drone_ip, log $log"
"$@" -Ddrone.host="$drone_ip" -Ddrone.log="$log"
