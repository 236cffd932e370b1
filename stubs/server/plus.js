// Stand-in for Google's people/me profile service (the retired Google+ API the sign-in asks).
// The profile is derived from the access token: "gtoken-alice" and any later "gtoken-alice" give
// the same person, alice, with a stable numeric id; another token gives another person.
const crypto = require('crypto');
const zlib = require('zlib');

const BASE = 'http://localhost:1337';

function profileFor(accessToken) {
  const handle = String(accessToken || '').replace(/^gtoken-/, '').toLowerCase().replace(/[^a-z0-9]/g, '');
  if (!handle) {
    return null;
  }
  const hash = crypto.createHash('sha256').update(handle).digest();
  const id = '1' + (hash.readBigUInt64BE(0) % 10n ** 20n).toString().padStart(20, '0');
  const givenName = handle[0].toUpperCase() + handle.slice(1);
  const pad = (n) => String(n).padStart(2, '0');
  return {
    id,
    emails: [{ value: handle + '@example.com', type: 'account' }],
    displayName: givenName + ' Standin',
    name: { givenName, familyName: 'Standin' },
    image: { url: BASE + '/plus/avatar/' + id + '.png?sz=50' },
    birthday: (1970 + (hash[8] % 30)) + '-' + pad(1 + (hash[9] % 12)) + '-' + pad(1 + (hash[10] % 28)),
  };
}

function chunk(type, data) {
  const body = Buffer.concat([Buffer.from(type, 'ascii'), data]);
  const out = Buffer.alloc(body.length + 8);
  out.writeUInt32BE(data.length, 0);
  body.copy(out, 4);
  out.writeUInt32BE(zlib.crc32(body), body.length + 4);
  return out;
}

// A square PNG in one colour taken from the id, as the avatar behind image.url.
function avatarPng(id, size) {
  const hash = crypto.createHash('sha256').update(String(id)).digest();
  const row = Buffer.alloc(1 + size * 3);
  for (let x = 0; x < size; x++) {
    row[1 + x * 3] = 64 + (hash[0] % 128);
    row[2 + x * 3] = 64 + (hash[1] % 128);
    row[3 + x * 3] = 64 + (hash[2] % 128);
  }
  const header = Buffer.alloc(13);
  header.writeUInt32BE(size, 0);
  header.writeUInt32BE(size, 4);
  header[8] = 8; // bit depth
  header[9] = 2; // RGB
  return Buffer.concat([
    Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]),
    chunk('IHDR', header),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(new Array(size).fill(row)))),
    chunk('IEND', Buffer.alloc(0)),
  ]);
}

module.exports = { BASE, profileFor, avatarPng };
