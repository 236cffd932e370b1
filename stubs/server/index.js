// Stand-in for the game's server, on this machine at http://localhost:1337:
//   /parse/          the Parse backend (the real parse-server on PostgreSQL, cloud code in cloud/)
//   /content/        what the app downloads: config (/content/config/android-<version>), catalog,
//                    songs (MIDI, preview and audio files), help center
//   /report/<route>  the song and purchase reports (POST records the body, GET lists them)
//   /u/uploadimg.php the share image upload; the image is then served at /ps/<file name>
//   /plus/v1/people/me  the Google profile of an access token (see plus.js)
//   /mails           the mails parse-server would have sent (see adapters/email.js)
// Runtime data (files, uploads, records, logs) goes to data/. Started by start.sh.
const fs = require('fs');
const path = require('path');
const store = require('./store');

const UPLOADS = path.join(store.dataDir, 'ps');
// parse-server keeps its logs, and the files adapter its files, under the working directory.
fs.mkdirSync(UPLOADS, { recursive: true });
process.chdir(store.dataDir);

const express = require('express');
const multer = require('multer');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const plus = require('./plus');

const PORT = 1337;
const CONTENT = path.join(__dirname, 'content');
const REPORT_ROUTES = ['songStart', 'songEnd', 'iapComplete', 'IapComplete'];
// On PostgreSQL a query on a column that no row has written yet fails; the app looks users up by
// these columns before any user may have them.
const USER_QUERY_FIELDS = ['googlePlusId', 'deviceUUID'];

// parse-server adds "email" to any protectedFields of _User; the app's suggested-user lookup needs
// the email of another user, so the default itself is emptied.
require('parse-server/lib/defaults').default.protectedFields = { _User: { '*': [] } };
const api = new ParseServer({
  databaseURI: 'postgres://guitar:guitar-standin-db@localhost:5432/guitar',
  appId: 'guitar-standin-app',
  clientKey: 'guitar-standin-client',
  restAPIKey: 'guitar-standin-rest',
  masterKey: 'guitar-standin-master',
  serverURL: plus.BASE + '/parse',
  publicServerURL: plus.BASE + '/parse',
  appName: 'Guitar stand-in',
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  allowClientClassCreation: true,
  enforcePrivateUsers: false,
  protectedFields: { _User: { '*': [] } },
  fileUpload: { enableForAnonymousUser: true, enableForPublic: true, enableForAuthenticatedUser: true },
  filesAdapter: new FSFilesAdapter(),
  emailAdapter: require('./adapters/email'),
  verifyUserEmails: true,
  preventLoginWithUnverifiedEmail: false,
  passwordPolicy: { resetPasswordSuccessOnInvalidEmail: false },
  auth: { facebook: { module: require('./adapters/facebook') } },
});

const app = express();

// A reset for an address no account uses: Parse answered 205 (EMAIL_NOT_FOUND), parse-server 101.
app.post('/parse/requestPasswordReset', (req, res, next) => {
  const json = res.json.bind(res);
  res.json = (body) => json(body && body.code === 101 ? { ...body, code: 205 } : body);
  next();
});

app.get('/content/config/:name', (req, res) => {
  if (!req.params.name.startsWith('android-')) {
    return res.sendStatus(404);
  }
  res.type('json').sendFile(path.join(CONTENT, 'config.json'));
});
app.use('/content', express.static(CONTENT));

app.post('/report/:route', express.json({ type: () => true, limit: '1mb' }), (req, res) => {
  if (!REPORT_ROUTES.includes(req.params.route)) {
    return res.sendStatus(404);
  }
  store.record('reports', { route: req.params.route, body: req.body });
  res.json({ ok: true });
});
app.get('/report', (req, res) => res.json(store.list('reports')));
app.get('/report/:route', (req, res) => res.json(store.list('reports').filter((r) => r.route === req.params.route)));

app.get('/mails', (req, res) => res.json(store.list('mails')));

// Multipart fields: mimeType, fileName, name (the name of the part that holds the image).
const upload = multer({ storage: multer.memoryStorage(), limits: { fileSize: 10 * 1024 * 1024 } });
app.post('/u/uploadimg.php', upload.any(), (req, res) => {
  const file = (req.files || []).find((f) => f.fieldname === req.body.name) || (req.files || [])[0];
  const fileName = path.basename(String(req.body.fileName || (file && file.originalname) || ''));
  if (!file || !fileName || fileName.startsWith('.')) {
    return res.status(400).json({ error: 'no image' });
  }
  fs.writeFileSync(path.join(UPLOADS, fileName), file.buffer);
  res.json({ url: plus.BASE + '/ps/' + encodeURIComponent(fileName) });
});
app.use('/ps', express.static(UPLOADS));

app.get('/plus/v1/people/me', (req, res) => {
  const profile = plus.profileFor(req.query.access_token);
  if (!profile) {
    return res.status(401).json({ error: { code: 401, message: 'Invalid Credentials' } });
  }
  res.json(profile);
});
app.get('/plus/avatar/:file', (req, res) => {
  const size = Math.min(Math.max(parseInt(req.query.sz, 10) || 50, 1), 512);
  res.type('png').send(plus.avatarPng(req.params.file.replace(/\.png$/, ''), size));
});

async function addUserQueryFields() {
  const fields = (await new Parse.Schema('_User').get()).fields;
  const missing = USER_QUERY_FIELDS.filter((field) => !fields[field]);
  if (missing.length) {
    const schema = new Parse.Schema('_User');
    missing.forEach((field) => schema.addString(field));
    await schema.update();
  }
}

api.start().then(() => {
  // Mounting also routes the server's own Parse SDK calls (cloud code, the line below) directly.
  app.use('/parse', api.app);
  return addUserQueryFields();
}).then(() => {
  app.listen(PORT, '127.0.0.1', () => console.log('stand-in server on ' + plus.BASE));
}).catch((e) => {
  console.error(e);
  process.exit(1);
});
