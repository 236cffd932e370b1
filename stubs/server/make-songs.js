// Makes the stand-in song files in content/songs for each song of content/catalog.json:
//   <uid>.mid     a Standard MIDI File (format 1, 480 ticks a quarter, 120 bpm): guitar notes on
//                 channels 0-5 (one per string), chords spanned by "s" and "e" markers, a bass
//                 line on channel 6; the first bar has the bass only.
//   <uid>_p.m4a   a 2 s preview tone, and <uid>_a.m4a a silent voice track for songs with a
//                 voice channel (both need ffmpeg; the made files are kept in the repository).
// Run: node make-songs.js
const fs = require('fs');
const path = require('path');
const { execFileSync } = require('child_process');

const RES = 480;
const MPQN = 500000; // 120 bpm
const OPEN = [64, 59, 55, 50, 45, 40]; // channel 0 is the first (highest) string
// Per bar, one character a beat: a digit is a note on that string, C a chord on the three high
// strings, D a chord on the four low strings, - a rest.
const SONGS = {
  tutorial: { frets: [0, 3, 5], bars: ['0-0-', '0-C-', '0000', 'C-C-', '0-0-'] },
  // 31 bars, its seven four times and an ending: a little over a minute, so a play earns coins by its length
  1001: { frets: [0, 2, 3], bars: [0, 1, 2, 3].flatMap(() => ['0123', 'C-C-', '5432', 'C-0-', '1234', 'D-D-', '0-C-'])
    .concat(['1234', 'D-D-', 'C---']) },
  1002: { frets: [3, 5, 3, 0], bars: ['5-3-', 'D-D-', '4321', 'D-4-', '5-3-', 'C1C1', 'D---'] },
  1003: { frets: [7, 5, 8], bars: ['0202', 'C-C-', '1313', 'D-C-', '2424', 'C-D-', 'C---'] },
  1004: { frets: [5, 7, 5, 3], bars: ['5432', '1012', 'DCDC', '3453', '2101', 'D-C-', 'DC--'] },
};
const CHORDS = { C: [0, 1, 2], D: [2, 3, 4, 5] };

function vlq(n) {
  const bytes = [n & 0x7f];
  while ((n >>= 7) > 0) bytes.unshift((n & 0x7f) | 0x80);
  return bytes;
}

function meta(type, data) {
  return [0xff, type, ...vlq(data.length), ...data];
}

function text(s) {
  return [...Buffer.from(s, 'ascii')];
}

// events: [tick, order, bytes]; at one tick, note-offs (order 0) come before the rest.
function track(events) {
  events.sort((a, b) => a[0] - b[0] || a[1] - b[1]);
  const out = [];
  let last = 0;
  for (const [tick, , bytes] of events) {
    out.push(...vlq(tick - last), ...bytes);
    last = tick;
  }
  out.push(0, ...meta(0x2f, []));
  const header = Buffer.alloc(8);
  header.write('MTrk', 0, 'ascii');
  header.writeUInt32BE(out.length, 4);
  return Buffer.concat([header, Buffer.from(out)]);
}

function note(events, tick, channel, pitch, length) {
  events.push([tick, 1, [0x90 | channel, pitch, 96]]);
  events.push([tick + length, 0, [0x80 | channel, pitch, 0]]);
}

function midi(title, song) {
  const conductor = [[0, 1, meta(0x03, text(title))], [0, 1, meta(0x51, [MPQN >> 16, (MPQN >> 8) & 0xff, MPQN & 0xff])],
    [0, 1, meta(0x58, [4, 2, 24, 8])]];
  const guitar = [];
  for (let c = 0; c < 6; c++) guitar.push([0, 1, [0xc0 | c, 25]]);
  const bass = [[0, 1, [0xc6, 33]]];
  const bars = [''].concat(song.bars);
  let i = 0;
  bars.forEach((bar, b) => {
    note(bass, b * 4 * RES, 6, [40, 45, 43, 38][b % 4], 4 * RES - 10);
    [...bar].forEach((ch, beat) => {
      const tick = (b * 4 + beat) * RES;
      if (/[0-5]/.test(ch)) {
        note(guitar, tick, +ch, OPEN[+ch] + song.frets[i++ % song.frets.length], RES - 10);
      } else if (CHORDS[ch]) {
        conductor.push([tick - 20, 1, meta(0x06, text('s'))], [tick + 20, 1, meta(0x06, text('e'))]);
        const fret = song.frets[i++ % song.frets.length];
        CHORDS[ch].forEach((c) => note(guitar, tick, c, OPEN[c] + fret, RES - 10));
      }
    });
  });
  const header = Buffer.alloc(14);
  header.write('MThd', 0, 'ascii');
  header.writeUInt32BE(6, 4);
  header.writeUInt16BE(1, 8);
  header.writeUInt16BE(3, 10);
  header.writeUInt16BE(RES, 12);
  return Buffer.concat([header, track(conductor), track(guitar), track(bass)]);
}

function ffmpeg(args, file) {
  execFileSync('ffmpeg', ['-v', 'error', '-y', '-f', 'lavfi', ...args, '-ac', '1', '-ar', '8000', '-c:a', 'aac',
    '-b:a', '8k', '-movflags', '+faststart', file]);
}

const dir = path.join(__dirname, 'content', 'songs');
fs.mkdirSync(dir, { recursive: true });
const catalog = JSON.parse(fs.readFileSync(path.join(__dirname, 'content', 'catalog.json'), 'utf8')).catalog;
catalog.forEach((entry, n) => {
  const song = SONGS[entry.uid];
  fs.writeFileSync(path.join(dir, entry.uid + '.mid'), midi(entry.title, song));
  ffmpeg(['-i', 'sine=frequency=' + (330 + 40 * n) + ':duration=2'], path.join(dir, entry.uid + '_p.m4a'));
  if (entry.voiceChannel) {
    ffmpeg(['-i', 'anullsrc=r=8000:cl=mono', '-t', String(entry.duration)], path.join(dir, entry.uid + '_a.m4a'));
  }
});
