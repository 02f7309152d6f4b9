#!/usr/bin/env bash
# The local station for runs: Icecast2 on 127.0.0.1:8000, fed by ezstream with two endless tones,
# /radio.mp3 (440 Hz) and /low.mp3 (220 Hz), the stations of the suite's JAD.
# Stop it with: pkill ezstream; pkill icecast2
set -e
here=$(cd "$(dirname "$0")" && pwd)
dir=/tmp/radio-station
for tool in icecast2 ezstream lame sox; do
  command -v $tool >/dev/null || { apt-get update -qq; DEBIAN_FRONTEND=noninteractive apt-get install -y -qq icecast2 ezstream lame sox; break; }
done
mkdir -p $dir/log && chown nobody $dir/log && cd $dir
sed "s|@DIR@|$dir|" "$here/icecast.xml" > icecast.xml
icecast2 -b -c icecast.xml
sleep 1
for station in radio:440 low:220; do
  name=${station%:*}
  sox -q -n -r 44100 -c 2 $name.wav synth 60 sine ${station#*:}
  lame --quiet -b 128 $name.wav $name.mp3 && rm $name.wav && chmod 600 $name.mp3
  sed "s|@MOUNT@|/$name.mp3|; s|@FILE@|$dir/$name.mp3|" "$here/ezstream.xml" > ezstream-$name.xml
  chmod 600 ezstream-$name.xml
  nohup ezstream -c ezstream-$name.xml > ezstream-$name.log 2>&1 &
done
sleep 1
echo "station on http://127.0.0.1:8000/radio.mp3 and http://127.0.0.1:8000/low.mp3"
